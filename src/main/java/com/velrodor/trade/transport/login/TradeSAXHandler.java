/*
 * Default BaseHandler parsing fills SESSION_ID and other matching RESULT fields on its
 * TradeLoginResult.
 */
package com.velrodor.trade.transport.login;

import com.velrodor.trade.transport.BaseHandler;

/**
 * 解析登录/注销/状态检测/修改密码应答
 */
public class TradeSAXHandler extends BaseHandler {

	private TradeLoginResult result = new TradeLoginResult();

	@Override
	public TradeLoginResult getResult() {
		return result;
	}
}
