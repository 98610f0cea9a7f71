package com.velrodor.trade.transport.querycommodity;

import com.velrodor.trade.transport.BaseResponse;

/**
 * 商品信息查询应答
 */
public class TradeQueryCommodityResponse extends BaseResponse {
}
