package com.velrodor.trade.transport.holding;

import com.velrodor.trade.transport.BaseRequest;

/**
 * 持仓查询请求
 */
public class TradeHoldingRequest extends BaseRequest {
}
