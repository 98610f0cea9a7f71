package com.velrodor.trade.transport;

import java.io.InputStream;

/**
 * A reply as HttpTransport received it: the time and content type, the body (an InputStream of
 * the decoded text, or the text itself for JSON) and, after parsing, the result read from it.
 */
public class BaseResponse {

	private long responseTime;
	private String contentType;
	private Object parseSource;
	private BaseResult baseResult;

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * The body: an InputStream for XML replies, a String for JSON replies.
	 */
	public Object getParseSource() {
		return parseSource;
	}

	public void setParseSource(InputStream parseSource) {
		this.parseSource = parseSource;
	}

	public void setParseSource(String parseSource) {
		this.parseSource = parseSource;
	}

	public BaseResult getBaseResult() {
		return baseResult;
	}

	public void setBaseResult(BaseResult baseResult) {
		this.baseResult = baseResult;
	}
}
