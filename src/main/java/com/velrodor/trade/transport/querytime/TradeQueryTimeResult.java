package com.velrodor.trade.transport.querytime;

import com.velrodor.trade.transport.BaseResult;

/**
 * 心跳(系统时间查询)结果
 */
public class TradeQueryTimeResult extends BaseResult {
}
