package com.velrodor.trade.transport.login;

import com.velrodor.trade.transport.BaseRequest;

/**
 * 登录/注销/状态检测/修改密码请求
 */
public class TradeLoginRequest extends BaseRequest {
}
