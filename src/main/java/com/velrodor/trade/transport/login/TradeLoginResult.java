package com.velrodor.trade.transport.login;

import com.velrodor.trade.transport.BaseResult;

/**
 * 登录/注销/状态检测/修改密码结果; SESSION_ID is the session a successful login opens
 */
public class TradeLoginResult extends BaseResult {
	private String SESSION_ID;

	public String getSESSION_ID() {
		return SESSION_ID;
	}

	public void setSESSION_ID(String sESSION_ID) {
		this.SESSION_ID = sESSION_ID;
	}
}
