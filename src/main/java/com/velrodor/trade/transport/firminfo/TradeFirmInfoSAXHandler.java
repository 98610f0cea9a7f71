/*
 * Uses BaseHandler's default parsing, which copies matching RESULT fields onto its single
 * TradeFirmInfoResult.
 */
package com.velrodor.trade.transport.firminfo;

import com.velrodor.trade.transport.BaseHandler;

/**
 * 解析交易员所在会员信息应答
 */
public class TradeFirmInfoSAXHandler extends BaseHandler {

	private TradeFirmInfoResult result = new TradeFirmInfoResult();

	@Override
	public TradeFirmInfoResult getResult() {
		return result;
	}
}
