/*
 * Default BaseHandler parsing copies ORDER_NO and other matching RESULT fields onto its
 * TradeOrderResult.
 */
package com.velrodor.trade.transport.order;

import com.velrodor.trade.transport.BaseHandler;

/**
 * 解析委托下单/撤单应答
 */
public class TradeOrderSAXHandler extends BaseHandler {

	private TradeOrderResult result = new TradeOrderResult();

	@Override
	public TradeOrderResult getResult() {
		return result;
	}
}
