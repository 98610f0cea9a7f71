package com.velrodor.trade.transport.order;

import com.velrodor.trade.transport.BaseResponse;

/**
 * 委托下单/撤单应答
 */
public class TradeOrderResponse extends BaseResponse {
}
