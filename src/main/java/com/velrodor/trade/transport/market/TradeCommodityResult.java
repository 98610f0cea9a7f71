/*
 * Quote rows in reply order; the getter returns the live list that the SAX handler appends to.
 */
package com.velrodor.trade.transport.market;

import com.velrodor.trade.transport.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品行情结果
 */
public class TradeCommodityResult extends BaseResult {
	private List<CommodityInfo> list = new ArrayList<CommodityInfo>();

	public List<CommodityInfo> getCommodityInfoList() {
		return list;
	}
}
