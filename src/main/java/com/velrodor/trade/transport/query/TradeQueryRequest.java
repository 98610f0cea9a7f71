package com.velrodor.trade.transport.query;

import com.velrodor.trade.transport.BaseRequest;

/**
 * 成交/委托查询请求
 */
public class TradeQueryRequest extends BaseRequest {
}
