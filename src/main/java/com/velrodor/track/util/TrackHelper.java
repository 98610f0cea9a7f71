/*
 * Holds the endpoint addresses and request parameter names for the tracking screens as constants,
 * so classes that implement this interface, such as the list adapter, can use them without a
 * prefix.
 */
package com.velrodor.track.util;

/**
 * Every field in an interface is implicitly public, static and final, so the written modifiers
 * change nothing. The endpoints cover totals, the fans list, adding and removing a follow, user
 * info, trade lists and position lists.
 */
public interface TrackHelper {
	// 盈亏总体画面URL
	public static final String TRACK_TOTAL_DATA_URL = "http://api.tradecontest.example/uprest/mobliecontest/getqrtotaldatalist";

	// 高收益人品列表URL
	public static final String TRACK_FANS_LIST = "http://api.tradecontest.example/uprest/mobliecontest/getfansdatalist";

	// 关注URL
	public static final String TRACK_ADD_FANS = "http://api.tradecontest.example/uprest/mobliecontest/addfans";

	// 取消关注URL
	public static final String TRACK_CANCEL_FANS = "http://api.tradecontest.example/uprest/mobliecontest/deletefans";

	// 牛人个人信息URL
	public static final String TRACK_PERSIONAL_MSGLIST = "http://api.tradecontest.example/uprest/mobliecontest/getuserinfo";

	// 单个牛人交易历史列表URL
	public static final String TRACK_FANS_TRADE_LIST = "http://api.tradecontest.example/uprest/mobliecontest/getfanstradelist";

	// 个股持仓列表URL
	public static final String TRACK_POSITION_LIST = "http://api.tradecontest.example/uprest/mobliecontest/getpositionlist";

	// 牛人所有交易URL
	public static final String TRACK_SUPERIOR_ALL_TRADE_LIST = "http://api.tradecontest.example/uprest/mobliecontest/gettoptradelist";

	// 根据日期获得牛人交易交易URL
	public static final String TRACK_SUPERIOR_SINGLE_TRADE_LIST = "http://api.tradecontest.example/uprest/mobliecontest/gettradelist";

	// URL参数
	// 关注者名
	public static final String TRACK_FANS_NAME = "fansname";

	// 跟单者名
	public static final String TRACK_PARAM_USERNAME = "username";

	// 追踪标签
	public static final String TRACK_PARAM_TRACETAG = "tracetag";

	// SIGN
	public static final String TRACK_SIGN = "sign";

	// TYPE
	public static final String TRACK_PARAM_TYPE = "type";

	// SIGN TAG
	public static final String TRACK_SIGN_TAG = "<SIGN_TAG_PLACEHOLDER>";

}
