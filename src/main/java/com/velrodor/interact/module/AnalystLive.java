/*
 * Serializable record of one live post by an analyst. It holds trade details such as subject,
 * price, trade type, stop-profit and stop-loss, the room and analyst it belongs to, text and image
 * content, a link, times, a like count and a reply. All members are plain getters and setters that
 * store and return values unchanged, with no validation and no derived fields.
 */
package com.velrodor.interact.module;

import java.io.Serializable;

public class AnalystLive implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int 	SN; //序列号
	private int 	LiveType;
	private String 	SubjectName;
	private String 	SubjectCode;
	/**
	 * Price, stop-profit and stop-loss are held as int, so fractional values cannot be stored in
	 * them as they are.
	 */
	private int 	TransPrice;
	private String 	TransType;
	private int 	StopProfit;
	private int 	StopLoss;
	private int 	RoomId;
	private String 	Notice;
	private int 	AnalystId;
	private String 	AnalystName;
	private String 	AnalystImg;
	private String 	Content;
	private String 	ContentImg;
	private String  LinkUrl; // 跳转链接
	/**
	 * Creation time as a long, kept alongside Stime as a string; the class does not convert
	 * between the two or keep them in step.
	 */
	private long 	Ctime;
	private String 	Stime;
	/**
	 * The like count is stored as given, and nothing here increments it.
	 */
	private int 	LikeCount;
	private String 	Reply;	
	
	/**
	 * Display text for the time, kept outside the field group above. It is not derived from Ctime
	 * or Stime here and stays null until setShowTime is called.
	 */
	private String showTime;
	
	public int getSN() {
		return SN;
	}
	public int getLiveType() {
		return LiveType;
	}
	public String getSubjectName() {
		return SubjectName;
	}
	public String getSubjectCode() {
		return SubjectCode;
	}
	public int getTransPrice() {
		return TransPrice;
	}
	public String getTransType() {
		return TransType;
	}
	public int getStopProfit() {
		return StopProfit;
	}
	public int getStopLoss() {
		return StopLoss;
	}
	public int getRoomId() {
		return RoomId;
	}
	public String getNotice() {
		return Notice;
	}
	public int getAnalystId() {
		return AnalystId;
	}
	public String getAnalystName() {
		return AnalystName;
	}
	public String getAnalystImg() {
		return AnalystImg;
	}
	public String getContent() {
		return Content;
	}
	public String getContentImg() {
		return ContentImg;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public long getCtime() {
		return Ctime;
	}
	public String getStime() {
		return Stime;
	}
	public int getLikeCount() {
		return LikeCount;
	}
	public String getReply() {
		return Reply;
	}
	public void setSN(int sN) {
		SN = sN;
	}
	public void setLiveType(int liveType) {
		LiveType = liveType;
	}
	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}
	public void setSubjectCode(String subjectCode) {
		SubjectCode = subjectCode;
	}
	public void setTransPrice(int transPrice) {
		TransPrice = transPrice;
	}
	public void setTransType(String transType) {
		TransType = transType;
	}
	public void setStopProfit(int stopProfit) {
		StopProfit = stopProfit;
	}
	public void setStopLoss(int stopLoss) {
		StopLoss = stopLoss;
	}
	public void setRoomId(int roomId) {
		RoomId = roomId;
	}
	public void setNotice(String notice) {
		Notice = notice;
	}
	public void setAnalystId(int analystId) {
		AnalystId = analystId;
	}
	public void setAnalystName(String analystName) {
		AnalystName = analystName;
	}
	public void setAnalystImg(String analystImg) {
		AnalystImg = analystImg;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setContentImg(String contentImg) {
		ContentImg = contentImg;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public void setCtime(long ctime) {
		Ctime = ctime;
	}
	public void setStime(String stime) {
		Stime = stime;
	}
	public void setLikeCount(int likeCount) {
		LikeCount = likeCount;
	}
	public void setReply(String reply) {
		Reply = reply;
	}
	public String getShowTime() {
		return showTime;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	
}
