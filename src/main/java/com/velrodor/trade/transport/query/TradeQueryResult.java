/*
 * Carries the code and message plus the query rows; the getter returns the live list the handler
 * appends to.
 */
package com.velrodor.trade.transport.query;

import com.velrodor.trade.transport.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交/委托查询结果
 */
public class TradeQueryResult extends BaseResult {
	private List<QueryInfo> list = new ArrayList<QueryInfo>();

	public List<QueryInfo> getQueryInfoList() {
		return list;
	}
}
