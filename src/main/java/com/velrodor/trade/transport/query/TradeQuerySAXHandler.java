/*
 * For each REC, startRecord makes a new QueryInfo, each field tag calls its matching setter, and
 * endRecord appends the row. The list keeps the server's order.
 */
package com.velrodor.trade.transport.query;

import com.velrodor.trade.transport.BaseHandler;

/**
 * 解析成交/委托查询应答; each REC is one QueryInfo
 */
public class TradeQuerySAXHandler extends BaseHandler {

	private TradeQueryResult result = new TradeQueryResult();
	private QueryInfo current;

	@Override
	public TradeQueryResult getResult() {
		return result;
	}

	@Override
	protected void startRecord() {
		current = new QueryInfo();
	}

	@Override
	protected void onRecordField(String name, String value) {
		setProperty(current, name, value);
	}

	@Override
	protected void endRecord() {
		result.getQueryInfoList().add(current);
		current = null;
	}
}
