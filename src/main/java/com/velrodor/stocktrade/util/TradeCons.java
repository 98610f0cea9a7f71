/*
 * Holds app-wide trade state as public static fields: date picker extra keys, the currently
 * selected holder and session values, buy and sell entities, client info, asset totals and handler
 * message codes. DAY, MONTH and YEAR equal the extra names that DatePickUtils.setPickTime reads,
 * so they must change together. Nothing guards access: every reader sees whatever was last
 * written, and fields without a default start as null.
 */
package com.velrodor.stocktrade.util;

import com.velrodor.stocktrade.entity.BankEntity;
import com.velrodor.stocktrade.entity.ClientInfo;
import com.velrodor.stocktrade.entity.HolderEntity;
import com.velrodor.stocktrade.entity.ShareEntity;

import java.util.ArrayList;

public class TradeCons {

    // 日期
    public static final String DAY = "DAY";
    // 月份
    public static final String MONTH = "MONTH";
    // 年
    public static final String YEAR = "YEAR";
    // 人民币
    public static final String MONEY_TYPE = "人民币";

    // 股东数组
    public static ArrayList<HolderEntity> holers = null;
    // 银行数组
    public static ArrayList<BankEntity> banks = null;
    // 当前选中的股东信息
    public static String YYB = "00010";
    /**
     * Like YYB above, these defaults stay until other code overwrites them, and every reader
     * shares the single static copy.
     */
    public static String KHH = "YOUR_CLIENT_ID";
    public static String JYMM = "YOUR_TRADE_PASSWORD";
    public static String WJYD = "0";
    public static String QSMC = "中金证券";
    public static String QSIMG;

    /**
     * Null until a buy or sell entity is stored, so readers must check for null.
     */
    public static ShareEntity BUY_ENTITY = null;
    public static ShareEntity SALE_ENTITY = null;

    /**
     * 买入、卖出数据使用标识
     */
    public static final String BUY_SALE_FLAG = "BUY_SALE_FLAG";

    // 证券名称
    public static final String DEALER_NAME = "DEALER_NAME";

    // 默认
    public static final String DEFAULT_DEALER_NAME = "中金证券";

    public static ClientInfo CLIENT_INFO;

    // 总资产
    public static String TOTAL_ASSETS;
    // 可用
    public static String TOTAL_ADVISABLE;
    // 盈亏
    public static String TOTAL_PROFIT;
    public static String TOTAL_USE;
    // 市值
    public static String TOTAL_MARKETVALUE;

    public static String UNIT = "0.01";

    /**
     * Message codes 1001 to 1005, which do not overlap the request tags 0 to 30 in TradeHelper.
     */
    public static final int HANDLER_MSG_BUY = 1001;

    public static final int HANDLER_MSG_SALE = 1002;

    public static final int HANDLER_MSG_MARKET = 1003;

    public static final int HANDLER_MSG_EXPAND = 1004;

    public static final int HANDLER_MSG_COLLAPSE = 1005;
}
