/*
 * Builds a TradeQueryCommodityResult while BaseHandler walks a reply. startRecord opens a fresh
 * QueryCommodityInfo, each field of that record is set on it through setProperty, and endRecord
 * appends it to the result's list. The calls must come in that order for every record.
 */
package com.velrodor.trade.transport.querycommodity;

import com.velrodor.trade.transport.BaseHandler;

/**
 * 解析商品信息查询应答; each REC is one QueryCommodityInfo
 */
public class TradeQueryCommoditySAXHandler extends BaseHandler {

	private TradeQueryCommodityResult result = new TradeQueryCommodityResult();
	private QueryCommodityInfo current;

	@Override
	public TradeQueryCommodityResult getResult() {
		return result;
	}

	@Override
	protected void startRecord() {
		// A new object per record keeps the list entries separate from one another.
		current = new QueryCommodityInfo();
	}

	@Override
	protected void onRecordField(String name, String value) {
		setProperty(current, name, value);
	}

	@Override
	protected void endRecord() {
		result.getQueryCommodityInfoList().add(current);
		current = null;
	}
}
