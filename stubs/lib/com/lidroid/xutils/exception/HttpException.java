// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils.exception;

/**
 * A failed HttpUtils request: the server's error status, or the I/O failure that stopped it.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause);
	}

	/** exceptionCode is the HTTP status, detailMessage its reason phrase. */
	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status the server answered with, or 0 when it gave none. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
