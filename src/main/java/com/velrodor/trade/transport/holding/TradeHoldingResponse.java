package com.velrodor.trade.transport.holding;

import com.velrodor.trade.transport.BaseResponse;

/**
 * 持仓查询应答
 */
public class TradeHoldingResponse extends BaseResponse {
}
