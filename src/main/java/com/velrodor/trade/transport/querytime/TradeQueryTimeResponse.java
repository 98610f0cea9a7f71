package com.velrodor.trade.transport.querytime;

import com.velrodor.trade.transport.BaseResponse;

/**
 * 心跳(系统时间查询)应答
 */
public class TradeQueryTimeResponse extends BaseResponse {
}
