/*
 * Serializable record of one live post together with the details of the analyst who wrote it, as
 * parsed from the live-list JSON in LiveView. LiveView then rewrites three fields in place before
 * display: Info loses its HTML tags, ShowTime is shortened, and TransPrice gets its unit unless
 * LiveType is 3. The CreateTime of the last loaded item is the cursor for fetching older pages.
 * The rest is plain storage with no checks, where ints read 0 and strings null until set.
 */
package com.velrodor.butler.module;

import java.io.Serializable;

public class LiveInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 是否展开
	 */
	public boolean isExpend;

	public int getLiveId() {
		return LiveId;
	}

	/**
	 * LiveView compares this with 3 to decide whether TransPrice is rewritten.
	 */
	public int getLiveType() {
		return LiveType;
	}

	public String getActualName() {
		return ActualName;
	}

	public String getActualCode() {
		return ActualCode;
	}

	/**
	 * After LiveView has processed an item whose type is not 3, this holds the display form ending
	 * in 元 rather than the value the server sent.
	 */
	public String getTransPrice() {
		return TransPrice;
	}

	public String getStopProfit() {
		return StopProfit;
	}

	public String getStopLoss() {
		return StopLoss;
	}

	public String getTransType() {
		return TransType;
	}

	/**
	 * Passed back unchanged as the createTime request parameter when LiveView pages to older
	 * posts.
	 */
	public String getCreateTime() {
		return CreateTime;
	}

	public int getAnalystId() {
		return AnalystId;
	}

	public String getAnalystName() {
		return AnalystName;
	}

	/**
	 * Holds text with the HTML tags removed once LiveView has processed the item.
	 */
	public String getInfo() {
		return Info;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public String getProfitRate() {
		return ProfitRate;
	}

	public String getSuccessRate() {
		return SuccessRate;
	}

	public int getFansNum() {
		return FansNum;
	}

	public String getIntro() {
		return Intro;
	}

	public String getAnalystImg() {
		return AnalystImg;
	}

	public String getNickName() {
		return NickName;
	}

	/**
	 * Shortened by LiveView, for example to just the time of day for posts from the current date.
	 */
	public String getShowTime() {
		return ShowTime;
	}

	public void setLiveId(int liveId) {
		LiveId = liveId;
	}

	public void setLiveType(int liveType) {
		LiveType = liveType;
	}

	public void setActualName(String actualName) {
		ActualName = actualName;
	}

	public void setActualCode(String actualCode) {
		ActualCode = actualCode;
	}

	public void setTransPrice(String transPrice) {
		TransPrice = transPrice;
	}

	public void setStopProfit(String stopProfit) {
		StopProfit = stopProfit;
	}

	public void setStopLoss(String stopLoss) {
		StopLoss = stopLoss;
	}

	public void setTransType(String transType) {
		TransType = transType;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setAnalystId(int analystId) {
		AnalystId = analystId;
	}

	public void setAnalystName(String analystName) {
		AnalystName = analystName;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public void setProfitRate(String profitRate) {
		ProfitRate = profitRate;
	}

	public void setSuccessRate(String successRate) {
		SuccessRate = successRate;
	}

	public void setFansNum(int fansNum) {
		FansNum = fansNum;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public void setAnalystImg(String analystImg) {
		AnalystImg = analystImg;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setShowTime(String showTime) {
		ShowTime = showTime;
	}

	/**
	 * The capitalized field names are the JSON keys that LiveView's default Gson matches by name,
	 * so renaming a field stops it from being filled.
	 */
	private int LiveId;

	private int LiveType;

	private String ActualName;

	private String ActualCode;

	private String TransPrice;

	private String StopProfit;

	private String StopLoss;

	private String TransType;

	private String CreateTime;

	private int AnalystId;

	private String AnalystName;

	private String Info;

	private String ImgUrl;

	private String LinkUrl;

	private String ProfitRate;

	private String SuccessRate;

	private int FansNum;

	private String Intro;

	private String AnalystImg;

	private String NickName;

	private String ShowTime;

	/**
	 * Not read or written by LiveView; it is an int that reads 0 until setLines is called.
	 */
	private int lines;

	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}

}
