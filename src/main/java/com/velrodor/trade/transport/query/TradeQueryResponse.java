package com.velrodor.trade.transport.query;

import com.velrodor.trade.transport.BaseResponse;

/**
 * 成交/委托查询应答
 */
public class TradeQueryResponse extends BaseResponse {
}
