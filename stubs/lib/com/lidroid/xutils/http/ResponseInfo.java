// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils.http;

/**
 * A successful HttpUtils response.
 */
public final class ResponseInfo<T> {

	/** The response body (text, for a RequestCallBack<String>). */
	public T result;

	/** The HTTP status; 200 for a result taken from the cache. */
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
