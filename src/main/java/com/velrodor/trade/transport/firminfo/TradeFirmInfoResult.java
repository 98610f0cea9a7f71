/*
 * Result of the firm-info reply. BaseHandler.onResultField fills FI_I and FI_N through these
 * setters, matched by tag name.
 */
package com.velrodor.trade.transport.firminfo;

import com.velrodor.trade.transport.BaseResult;

/**
 * 交易员所在会员信息结果; FI_I 会员代码, FI_N 会员名称
 */
public class TradeFirmInfoResult extends BaseResult {
	private String FI_I;
	private String FI_N;

	public String getFI_I() {
		return FI_I;
	}

	public void setFI_I(String fI_I) {
		this.FI_I = fI_I;
	}

	public String getFI_N() {
		return FI_N;
	}

	public void setFI_N(String fI_N) {
		this.FI_N = fI_N;
	}
}
