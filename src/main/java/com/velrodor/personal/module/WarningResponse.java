/*
 * Holds the alert set/delete reply. success is text, so it must be compared with "true" rather
 * than read as a boolean.
 */
package com.velrodor.personal.module;

/**
 * 预警设置/删除接口的返回结果
 */
public class WarningResponse {

	/** "true"表示成功 */
	private String success;
	/** 失败原因 */
	private String reason;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	/**
	 * Stays null unless the reply includes it.
	 */
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
