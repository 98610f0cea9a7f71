/*
 * Getter-only ranking row whose field names match the reply keys, filled by Gson in
 * MyTrackFragment; PersonalEntity extends it with more fields.
 */
package com.velrodor.track.bean;

import java.io.Serializable;

/**
 * 牛人收益排行的一行(getqrtotaldatalist 返回项)：用户名、头像、是否已关注、各期收益率(%)
 */
public class EarningEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 用户名，关注与查看牛人时作为 fansname 发送 */
	private String UserName;
	/** 头像地址 */
	private String Headpic;
	/** "1" 已关注，"0" 未关注 */
	private String IsFans;
	/** 总收益率 */
	private float TotalProfit;
	/** 月收益率 */
	private float MonthProfit;
	/** 周收益率 */
	private float WeekProfit;
	/** 日收益率 */
	private float DayProfit;

	public String getUserName() {
		return UserName;
	}

	public String getHeadpic() {
		return Headpic;
	}

	public String getIsFans() {
		return IsFans;
	}

	/**
	 * MyTrackFragment shows this value in the rise colour above 0, the fall colour below 0 and the
	 * neutral colour at exactly 0.
	 */
	public float getTotalProfit() {
		return TotalProfit;
	}

	public float getMonthProfit() {
		return MonthProfit;
	}

	public float getWeekProfit() {
		return WeekProfit;
	}

	public float getDayProfit() {
		return DayProfit;
	}
}
