/*
 * Sends a DELETE that can carry an entity: it builds on the entity-enclosing base request and
 * reports DELETE as its method name.
 */
package com.velrodor.httpclient;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 可以携带请求体的DELETE请求(HttpDelete本身不能设置Entity)
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

	public static final String METHOD_NAME = "DELETE";

	public HttpDeleteWithBody(String url) {
		super();
		// URI.create throws IllegalArgumentException on a malformed url, so bad input fails here
		// in the constructor.
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}

}
