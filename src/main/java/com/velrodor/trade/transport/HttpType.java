package com.velrodor.trade.transport;

/**
 * HTTP method of a request; HttpTransport sends by it.
 */
public enum HttpType {
	GET, POST, DELETE
}
