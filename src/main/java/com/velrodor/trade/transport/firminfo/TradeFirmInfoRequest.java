package com.velrodor.trade.transport.firminfo;

import com.velrodor.trade.transport.BaseRequest;

/**
 * 交易员所在会员信息请求
 */
public class TradeFirmInfoRequest extends BaseRequest {
}
