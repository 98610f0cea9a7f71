package com.velrodor.trade.transport.market;

import com.velrodor.trade.transport.BaseRequest;

/**
 * 商品行情请求
 */
public class TradeCommodityRequest extends BaseRequest {
}
