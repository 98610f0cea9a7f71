/*
 * Carries a boolean result and a string return code, exposed both as public fields and through
 * plain getters and setters.
 */
package com.velrodor.personal.module;

public class BindMobileCodeBean {
	public boolean result;
	public String retcode;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}
}
