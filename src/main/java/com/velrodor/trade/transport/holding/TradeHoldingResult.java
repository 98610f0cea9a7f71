/*
 * Carries the code and message plus the parsed rows; the getter returns the live list the handler
 * appends to.
 */
package com.velrodor.trade.transport.holding;

import com.velrodor.trade.transport.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓查询结果
 */
public class TradeHoldingResult extends BaseResult {
	private List<HoldingInfo> list = new ArrayList<HoldingInfo>();

	public List<HoldingInfo> getHoldInfoList() {
		return list;
	}
}
