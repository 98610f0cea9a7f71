package com.velrodor.trade.transport.firminfo;

import com.velrodor.trade.transport.BaseResponse;

/**
 * 交易员所在会员信息应答
 */
public class TradeFirmInfoResponse extends BaseResponse {
}
