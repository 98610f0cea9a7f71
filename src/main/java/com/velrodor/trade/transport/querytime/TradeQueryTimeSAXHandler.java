/*
 * Gives BaseHandler an empty TradeQueryTimeResult to return, and adds no record callbacks of its
 * own.
 */
package com.velrodor.trade.transport.querytime;

import com.velrodor.trade.transport.BaseHandler;

/**
 * 解析心跳(系统时间查询)应答
 */
public class TradeQueryTimeSAXHandler extends BaseHandler {

	private TradeQueryTimeResult result = new TradeQueryTimeResult();

	@Override
	public TradeQueryTimeResult getResult() {
		return result;
	}
}
