package com.velrodor.trade.transport.order;

import com.velrodor.trade.transport.BaseResult;

/**
 * 委托下单/撤单结果; ORDER_NO is the order number of a submitted order
 */
public class TradeOrderResult extends BaseResult {
	private String ORDER_NO;

	public String getORDER_NO() {
		return ORDER_NO;
	}

	public void setORDER_NO(String oRDER_NO) {
		this.ORDER_NO = oRDER_NO;
	}
}
