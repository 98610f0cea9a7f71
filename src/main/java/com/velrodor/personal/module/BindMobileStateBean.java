/*
 * Carries a boolean result, a string return code and a string retnum for the mobile-binding state,
 * as public fields with matching getters and setters and no other logic.
 */
package com.velrodor.personal.module;

public class BindMobileStateBean {
	
	public boolean result;
	public String retcode;
	public String retnum;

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

	public String getRetnum() {
		return retnum;
	}

	public void setRetnum(String retnum) {
		this.retnum = retnum;
	}

}
