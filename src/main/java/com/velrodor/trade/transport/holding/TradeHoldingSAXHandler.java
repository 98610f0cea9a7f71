/*
 * BaseHandler calls startRecord, then onRecordField for each field, then endRecord for each REC.
 * Each record therefore builds a fresh HoldingInfo that is appended in reply order, and fields
 * without a matching setter are dropped.
 */
package com.velrodor.trade.transport.holding;

import com.velrodor.trade.transport.BaseHandler;

/**
 * 解析持仓查询应答; each REC is one HoldingInfo
 */
public class TradeHoldingSAXHandler extends BaseHandler {

	private TradeHoldingResult result = new TradeHoldingResult();
	private HoldingInfo current;

	@Override
	public TradeHoldingResult getResult() {
		return result;
	}

	@Override
	protected void startRecord() {
		current = new HoldingInfo();
	}

	@Override
	protected void onRecordField(String name, String value) {
		setProperty(current, name, value);
	}

	@Override
	protected void endRecord() {
		result.getHoldInfoList().add(current);
		current = null;
	}
}
