package com.velrodor.trade.transport.login;

import com.velrodor.trade.transport.BaseResponse;

/**
 * 登录/注销/状态检测/修改密码应答
 */
public class TradeLoginResponse extends BaseResponse {
}
