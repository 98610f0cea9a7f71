package com.velrodor.data;

/**
 * 行情/交易数据层的公共标记接口。DataParse、TradeDataParse、TradeSocketClient 及图表基类
 * (BaseView、BaseViewForMetal) 实现它，以表明它们属于同一套行情数据协议。
 */
public interface Const {
}
