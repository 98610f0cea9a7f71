package com.velrodor.trade.transport;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * What HttpTransport sends: the URL, the HTTP method, and the body, which is the form params when
 * there are any and the XML text otherwise. GET and DELETE append jsonParams to the URL.
 */
public class BaseRequest {

	private String prefUrl;
	private String xmlParams;
	private String jsonParams;
	private HttpType httpType = HttpType.POST;
	private ParserType parserType = ParserType.SAX;
	private List<? extends NameValuePair> params;
	private Context context;
	private boolean bindBaseParams;

	public String getPrefUrl() {
		return prefUrl;
	}

	public void setPrefUrl(String prefUrl) {
		this.prefUrl = prefUrl;
	}

	public String getXmlParams() {
		return xmlParams;
	}

	public void setXmlParams(String xmlParams) {
		this.xmlParams = xmlParams;
	}

	public String getJsonParams() {
		return jsonParams;
	}

	public void setJsonParams(String jsonParams) {
		this.jsonParams = jsonParams;
	}

	public HttpType getHttpType() {
		return httpType;
	}

	public void setHttpType(HttpType httpType) {
		this.httpType = httpType;
	}

	public ParserType getParserType() {
		return parserType;
	}

	public void setParserType(ParserType parserType) {
		this.parserType = parserType;
	}

	public List<? extends NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<? extends NameValuePair> params) {
		this.params = params;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * True for the trade requests, whose XML body carries the account fields itself.
	 */
	public boolean isBindBaseParams() {
		return bindBaseParams;
	}

	public void setBindBaseParams(boolean bindBaseParams) {
		this.bindBaseParams = bindBaseParams;
	}
}
