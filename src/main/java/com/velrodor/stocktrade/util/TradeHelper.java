/*
 * Shared constants for trade requests: numeric tags for each request kind, refresh intervals,
 * message keys and a certificate file name. Interface fields are implicitly public static final,
 * so an implementing class can use them unqualified. AES_PWD is the only field computed at run
 * time. It is set once when the interface is initialized, so every reader in the same process sees
 * the same random 16-character value until the process ends.
 */
package com.velrodor.stocktrade.util;

import com.velrodor.util.DataUtils;

public interface TradeHelper {

    String WHAT = "what";
    /**
     * 资金信息
     */
    int TAG_MONEY_REQ = 0;
    /**
     * 持仓查询
     */
    int TAG_HOLDING_REQ = 1;
    /**
     * 查询信息
     */
    int TAG_GET_DATA_REQ = 2;
    /**
     * 可买、可卖查询
     */
    int TAG_TRADEMAXNM_REQ = 3;
    /**
     * 历史委托信息
     */
    int TAG_HISORDER_REQ = 4;
    /**
     * 历史成交信息
     */
    int TAG_HISTRADE_REQ = 5;
    /**
     * 银证转账
     */
    int TAG_BANKTRANSFE_REQ = 6;
    /**
     * 对账单查询
     */
    int TAG_BILLINGINQUIRIES_REQ = 7;
    // 修改密码
    int TAG_PWD_CHANGE = 8;
    /**
     * Tags run from 0 to 30 with 20 unassigned and no value repeated, so they can serve as
     * distinct switch cases.
     */
    int TAG_ZJ_PWD_CHANGE = 9;
    int TAG_TRANS_FUND_REQ = 10;
    int TAG_ACCOUNT_BALANCE_REQ = 11;
    int TAG_CANCELLATION_REQ = 12;
    int TAG_CANCEL_ORDER_REQ = 13;// 撤销当日委托信息
    int TAG_REQ_SERVER = 14;
    int TAG_REFESH_VIEW = 15;
    int TAG_REQ_NOW_PRICE = 16;
    int TAG_TRADE_MSG_REQ = 17;

    // 搜索
    int REQ_TAG_SEARCH = 18;

    int TAG_HOLDING_REQ_FOR_BUY = 19;

    int TAG_CLIENT_VERIFY = 21;

    // 买入卖出
    int TAG_STOCK_BUY_SELL = 22;

    int TAG_DAY_ORDER_REQ = 23;

    int TAG_DAY_TRADE_REQ = 24;

    int TAG_SHAREHOLDER_REQ = 25;

    int TAG_BANK_ACC_REQ = 26;

    int TAG_DOWN_LOAD_CERT = 27;

    int TAG_DELIVERY_ORDER_REQ = 28;

    int TAG_VALIDATE_DOWN_LOAD_CERT = 29;

    int TAG_VALIDATE_CLIENT_VERIFY = 30;

    // 刷新时间
    int REFESH_TIME = 15;

    // 二级刷新时间
    int REFESH_TIME_2 = 5;

    // 错误信息
    String ERRORMSG = "errormsg";
    // 长连接错误信息
    String SERVER_CONNECT_FAIL_MSG = "SERVER_CONNECT_FAIL_MSG";
    // 服务器错误信息
    String SERVER_ERROR_MSG = "SERVER_ERROR_MSG";

    String SESSION_ID_ERROR = "SESSION_ID_ERROR";

    String TRADE_PUBLIC_KEY = "cacert.pem";

    // 随机生成的16位AES密钥
    String AES_PWD = DataUtils.getRandomString(16);

}
