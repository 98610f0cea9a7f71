package com.velrodor.trade.transport.order;

import com.velrodor.trade.transport.BaseRequest;

/**
 * 委托下单/撤单请求
 */
public class TradeOrderRequest extends BaseRequest {
}
