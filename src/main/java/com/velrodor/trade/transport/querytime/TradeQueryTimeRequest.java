package com.velrodor.trade.transport.querytime;

import com.velrodor.trade.transport.BaseRequest;

/**
 * 心跳(系统时间查询)请求
 */
public class TradeQueryTimeRequest extends BaseRequest {
}
