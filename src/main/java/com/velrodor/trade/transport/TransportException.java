package com.velrodor.trade.transport;

import java.io.IOException;

/**
 * A request could not be sent or the server did not answer 200.
 */
public class TransportException extends IOException {

	private static final long serialVersionUID = 1L;

	public TransportException(String message) {
		super(message);
	}

	public TransportException(String message, Throwable cause) {
		super(message, cause);
	}
}
