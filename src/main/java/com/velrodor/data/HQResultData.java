/*
 * Carries one socket reply: the main and assist IDs read from its header, plus the body bytes,
 * which stay null when the request failed.
 */
package com.velrodor.data;

/**
 * 一次socket请求的结果：返回包头中的主/辅ID，以及解压后的应答数据。
 * ansBuf为null表示请求失败（未发送或未收到应答）。
 */
public class HQResultData {
	private int mainID;
	private int assID;
	private byte[] ansBuf;

	public int getMainID() {
		return mainID;
	}

	public void setMainID(int mainID) {
		this.mainID = mainID;
	}

	public int getAssID() {
		return assID;
	}

	public void setAssID(int assID) {
		this.assID = assID;
	}

	public byte[] getAnsBuf() {
		return ansBuf;
	}

	public void setAnsBuf(byte[] ansBuf) {
		this.ansBuf = ansBuf;
	}
}
