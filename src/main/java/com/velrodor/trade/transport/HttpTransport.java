/*
 * Sends HTTP GET, POST and DELETE requests for a BaseRequest and fills the caller's BaseResponse
 * from the reply. The sendRequest and sendRequestForJSON dispatchers pick a verb from the
 * request's HttpType and pass a result mode: 0 stores the body as an InputStream via getData, and
 * 1 stores it as a String via getJSONData. Each verb method builds a fresh DefaultHttpClient,
 * executes once, and shuts its connection manager down in finally. Every failure, including a
 * non-200 status, reaches the caller as a TransportException.
 */
package com.velrodor.trade.transport;

import android.util.Log;

import com.velrodor.trade.util.StringUtil;
import com.velrodor.trade.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求类
 * 
 * 
 */
public class HttpTransport {

	/**
	 * Shared by every client from the no-argument getHttpClient(). Because it is public, static
	 * and mutable, any change to it affects all later clients built from it.
	 */
	public static HttpParams defaultParams = new BasicHttpParams();

	public static final String TAG = "HttpTransport";
	static {

		// Both timeouts are in milliseconds, so 15000 is 15 seconds for connecting and for waiting
		// on socket reads. The static block runs once at class load, before any client can be
		// built from defaultParams.
		HttpConnectionParams.setConnectionTimeout(defaultParams, 15000);
		HttpConnectionParams.setSoTimeout(defaultParams, 15000);
	}

	/**
	 * Each call returns a new client with its own parameter set and the same 15-second limits, so
	 * a request's settings never leak into another. The verb methods shut the client down after
	 * their single execute.
	 */
	public static DefaultHttpClient getHttpClient(final BaseRequest request) {

		HttpParams httpParams = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		// 增加链接超时
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
		// 增加数据接收超时
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				15 * 1000);

		return httpclient;
	}

	public static HttpClient getHttpClient() {
		// Unlike the overload above, this client uses the shared defaultParams instance instead of
		// a copy.
		HttpClient client = new DefaultHttpClient(defaultParams);
		return client;
	}

	/**
	 * DELETE counterpart of getRequest: the JSON parameters go into the URL through
	 * StringUtil.getRequestUrl. In this class, only sendRequestForJSON routes here, with result
	 * mode 1.
	 */
	public static BaseResponse deleteRequest(final BaseRequest request,
			BaseResponse response, int resultType) throws TransportException {
		// 网络请求
		HttpClient client = null;
		// 请求地址
		String requestUrl = null;
		// 请求参数
		String paramUrl = null;

		paramUrl = request.getJsonParams();
		requestUrl = request.getPrefUrl();

		// 请求地址不能为空
		if (StringUtils.isEmpty(requestUrl)) {
			throw new TransportException("requestUrl is null.");
		}
		Log.i(TAG, StringUtil.getRequestUrl(requestUrl, paramUrl));

		HttpDelete delete = new HttpDelete(StringUtil.getRequestUrl(
				requestUrl, paramUrl));
		// Declares an empty body explicitly, since a DELETE carries no entity here.
		delete.setHeader("Content-length", "0");
		try {
			client = getHttpClient(request);
			HttpResponse httpResponse = client.execute(delete);

			// 0: 原始数据, 1: JSON数据
			if (resultType == 0) {
				response = getData(request, response, httpResponse);
			} else if (resultType == 1) {
				response = getJSONData(request, response, httpResponse);
			} else {
				// Any mode other than 0 or 1 falls back to raw-stream handling, the same as mode
				// 0.
				response = getData(request, response, httpResponse);
			}

		} catch (final ClientProtocolException e) {
			// A TransportException that getData or getJSONData throws for a non-200 status also
			// lands in one of these handlers. It is rewrapped there, so its status-line message
			// survives as the new message.
			throw new TransportException(e.getMessage(), e);
		} catch (final IOException e) {

			throw new TransportException(e.getMessage(), e);
		} catch (final Exception e) {
			throw new TransportException(e.getMessage(), e);
		} finally {
			if (client != null) {
				// client is non-null only if getHttpClient ran, so a failure before that point
				// skips the shutdown.
				client.getConnectionManager().shutdown();
			}
		}

		return response;
	}

	/****
	 * 发送Get请求
	 * 
	 * @param request
	 * @return
	 * @throws TransportException
	 */
	public static BaseResponse getRequest(final BaseRequest request,
			BaseResponse response, int resultType) throws TransportException {
		// 网络请求
		HttpClient client = null;
		// 请求地址
		String requestUrl = null;
		// 请求参数
		String paramUrl = null;

		// For GET, the request's JSON parameters are merged into the URL, because the request has
		// no body.
		paramUrl = request.getJsonParams();
		requestUrl = request.getPrefUrl();

		// 请求地址不能为空
		if (StringUtils.isEmpty(requestUrl)) {
			throw new TransportException("requestUrl is null.");
		}

		HttpGet httpRequest = new HttpGet(StringUtil.getRequestUrl(requestUrl,
				paramUrl));
		try {
			client = getHttpClient(request);

			HttpResponse httpResponse = client.execute(httpRequest);
			if (resultType == 0) {
				response = getData(request, response, httpResponse);
			} else if (resultType == 1) {
				response = getJSONData(request, response, httpResponse);
			} else {
				response = getData(request, response, httpResponse);
			}

		} catch (final ClientProtocolException e) {
			throw new TransportException(e.getMessage(), e);
		} catch (final IOException e) {

			throw new TransportException(e.getMessage(), e);
		} catch (final Exception e) {
			throw new TransportException(e.getMessage(), e);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return response;
	}

	/**
	 * Handles result mode 0 and requires status 200. It records the response time, classifies the
	 * Content-Type, decodes the body as gb2312 and hands it to the response as an InputStream.
	 * Callers must pass a non-null response, since it is mutated and returned.
	 */
	public static BaseResponse getData(final BaseRequest request,
			BaseResponse response, HttpResponse httpResponse)
			throws IllegalStateException, IOException {

		InputStream inputstream;
		Log.e(TAG,
				"httpResponse.getStatusLine().getStatusCode():"
						+ httpResponse.getStatusLine().getStatusCode());
		// 如果状态码为200,就是正常返回
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			response.setResponseTime(System.currentTimeMillis());
			// Header.toString() gives the header name followed by the value, so a matching media
			// type always sits past index 0. That is why the checks below compare indexOf with >
			// 0.
			String contentType = httpResponse.getEntity().getContentType() == null ? null
					: httpResponse.getEntity().getContentType().toString();

			// The first match wins, checking xml, then html, then json. For example,
			// "Content-Type: application/json;charset=UTF-8" fails the first two and is recorded
			// as "application/Json". Only the JSON test lowercases the header first.
			if (contentType != null
					&& contentType.indexOf("application/xml") > 0) {
				response.setContentType("application/xml");
			} else if (contentType != null
					&& contentType.indexOf("text/html") > 0) {
				response.setContentType("text/html");
			} else if (contentType != null
					&& contentType.toLowerCase().indexOf("application/json") > 0) {
				response.setContentType("application/Json");
			} else {
				// A missing header, or one matching none of the three types, is labelled
				// GBK-encoded XML.
				response.setContentType("text/xml;charset=GBK");
			}

			// The body is decoded as gb2312 whatever the Content-Type says, including the JSON
			// case.
			String inputStr = EntityUtils.toString(httpResponse.getEntity(),
					"gb2312");
			System.out.println("Response inputstream:" + inputStr);

			// The string is turned back into bytes so the parser can read it as a stream, the form
			// mode 0 consumers take.
			inputstream = new ByteArrayInputStream(inputStr.getBytes());
			response.setParseSource(inputstream);

			return response;
		}

		// For any non-200 status, such as 404 or 500, nothing is set on the response, and the
		// status line becomes the exception message.
		throw new TransportException(httpResponse.getStatusLine().toString());

	}

	/**
	 * Mode 1 variant of getData: it decodes the body as UTF-8 and passes the String itself to
	 * setParseSource, not a stream. It does not set a content type.
	 */
	public static BaseResponse getJSONData(final BaseRequest request,
			BaseResponse response, HttpResponse httpResponse)
			throws IllegalStateException, IOException {

		Log.e(TAG,
				"httpResponse.getStatusLine().getStatusCode():"
						+ httpResponse.getStatusLine().getStatusCode());
		// 如果状态码为200,就是正常返回
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			response.setResponseTime(System.currentTimeMillis());

			String inputStr = EntityUtils.toString(httpResponse.getEntity(),
					"UTF-8");
			Log.e(TAG, "Response inputstream:" + inputStr);
			response.setParseSource(inputStr);

			return response;
		}

		throw new TransportException(httpResponse.getStatusLine().toString());

	}

	/**
	 * 发送POS请求
	 * 
	 * @param request
	 * @return
	 * @throws TransportException
	 */
	public static BaseResponse postRequest(final BaseRequest request,
			BaseResponse response, int resultType) throws TransportException {
		// 网络请求
		HttpClient client = null;
		// 请求地址
		String requestUrl = null;
		// An empty parameter string goes to getRequestUrl because POST carries its parameters in
		// the body.
		String uri = "";

		HttpEntity entity = null;
		requestUrl = request.getPrefUrl();

		if (StringUtils.isEmpty(requestUrl)) {
			throw new TransportException("requestUrl is null.");
		}

		Log.e(TAG, "URI:" + StringUtil.getRequestUrl(requestUrl, uri));

		HttpPost httpRequest = new HttpPost(StringUtil.getRequestUrl(
				requestUrl, uri));

		try {
			// body
			if (request.getParams() != null && request.getParams().size() > 0) {
				entity = new UrlEncodedFormEntity(request.getParams(), "UTF-8");
			} else {
				entity = new StringEntity(request.getXmlParams(),
						"GBK");
			}
			client = getHttpClient(request);

			// The text/xml header is added only in raw mode with a non-form body, which is the XML
			// path that HttpTransportClient uses.
			if(resultType == 0 && !(entity instanceof UrlEncodedFormEntity)){
				httpRequest.addHeader("Content-Type", "text/xml");
			}
	         
			httpRequest.setEntity(entity);
			HttpResponse httpResponse = client.execute(httpRequest);

			if (resultType == 0) {
				response = getData(request, response, httpResponse);
			} else if (resultType == 1) {
				response = getJSONData(request, response, httpResponse);
			} else {
				response = getData(request, response, httpResponse);
			}

		} catch (final ClientProtocolException e) {
			e.printStackTrace();
			throw new TransportException(e.getMessage(), e);
		} catch (final IOException e) {
			e.printStackTrace();
			throw new TransportException(e.getMessage(), e);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new TransportException(e.getMessage(), e);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return response;

	}

	/**
	 * 发送请求
	 * 
	 * @param request
	 * @return
	 * @throws TransportException
	 */
	public static BaseResponse sendRequest(final BaseRequest request,
			BaseResponse response) throws TransportException {
		// Always uses raw mode 0. A DELETE or any other HttpType matches no case and returns null
		// without sending anything.
		BaseResponse ret = null;
		switch (request.getHttpType()) {
		case GET:
			ret = getRequest(request, response, 0);
			break;
		case POST:
			ret = postRequest(request, response, 0);
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * 发送请求,返回JSON数据
	 * 
	 * @param request
	 * @return
	 * @throws TransportException
	 */
	public static BaseResponse sendRequestForJSON(final BaseRequest request,
			BaseResponse response) throws TransportException {
		// Same dispatch as sendRequest but in JSON mode 1, and here DELETE is routed too. Unlisted
		// types still return null.
		BaseResponse ret = null;
		switch (request.getHttpType()) {
		case GET:
			ret = getRequest(request, response, 1);
			break;
		case POST:
			ret = postRequest(request, response, 1);
			break;
		case DELETE:
			ret = deleteRequest(request, response, 1);
			break;
		default:
			break;
		}
		return ret;
	}
}
