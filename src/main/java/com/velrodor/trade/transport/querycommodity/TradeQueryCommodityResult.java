/*
 * Holds the commodity records parsed from a query reply. The list starts empty, and its getter
 * hands out that same live list, which the parser appends to.
 */
package com.velrodor.trade.transport.querycommodity;

import com.velrodor.trade.transport.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息查询结果
 */
public class TradeQueryCommodityResult extends BaseResult {
	private List<QueryCommodityInfo> list = new ArrayList<QueryCommodityInfo>();

	/**
	 * Returns the stored list itself, so anything added through it lands in this result.
	 */
	public List<QueryCommodityInfo> getQueryCommodityInfoList() {
		return list;
	}
}
