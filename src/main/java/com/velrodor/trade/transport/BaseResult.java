package com.velrodor.trade.transport;

/**
 * The outcome every trade reply carries: RETCODE ("0" is success, other numbers are errors) and
 * its MESSAGE.
 */
public class BaseResult {

	private String retCode;
	private String message;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
