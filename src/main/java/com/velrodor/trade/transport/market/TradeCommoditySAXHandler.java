/*
 * Turns each REC into a new CommodityInfo: startRecord creates it, each field is set by tag name,
 * and endRecord appends it to the result's list. Parsing a second reply with the same handler adds
 * to that same list.
 */
package com.velrodor.trade.transport.market;

import com.velrodor.trade.transport.BaseHandler;

/**
 * 解析商品行情应答; each REC is one CommodityInfo
 */
public class TradeCommoditySAXHandler extends BaseHandler {

	private TradeCommodityResult result = new TradeCommodityResult();
	private CommodityInfo current;

	@Override
	public TradeCommodityResult getResult() {
		return result;
	}

	@Override
	protected void startRecord() {
		current = new CommodityInfo();
	}

	@Override
	protected void onRecordField(String name, String value) {
		setProperty(current, name, value);
	}

	@Override
	protected void endRecord() {
		result.getCommodityInfoList().add(current);
		current = null;
	}
}
