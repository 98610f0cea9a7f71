package com.velrodor.trade.transport.querycommodity;

import com.velrodor.trade.transport.BaseRequest;

/**
 * 商品信息查询请求
 */
public class TradeQueryCommodityRequest extends BaseRequest {
}
