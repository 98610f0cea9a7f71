package com.velrodor.trade.transport.market;

import com.velrodor.trade.transport.BaseResponse;

/**
 * 商品行情应答
 */
public class TradeCommodityResponse extends BaseResponse {
}
