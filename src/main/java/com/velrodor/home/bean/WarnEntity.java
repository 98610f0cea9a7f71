/*
 * Holds one warning item parsed by Gson from the feed, plus two values the fragment fills in after
 * parsing. timediff is the time left from the server time to the deadline, and counttime is its
 * display string. timediff is counted down by 1000 each second, and counttime is rebuilt from it
 * on every tick.
 */
package com.velrodor.home.bean;

import java.io.Serializable;

public class WarnEntity implements Serializable {

	private static final long serialVersionUID = 1656519536573646020L;

    /**
     * Set from DataUtils.getDateDiff of the feed's server time and deadline. WarnHandler then
     * lowers it by 1000 each second, but only while it stays above zero after the subtraction.
     */
    private long timediff;

    /**
     * 相差时间
     */
    private String counttime;

    private String title;

    private String content;

    private String star;

    /**
     * Compared with the feed's server time through DataUtils.isAfterDay. An entry whose deadline
     * is not after that time is dropped before display.
     */
    private String deadline;

    private String lastvalue;

    private String forecast;

    private String hurl;

    private String curl;

    private String highyield;

    private String lowyield;

	public long getTimediff() {
		return timediff;
	}

	public void setTimediff(long timediff) {
		this.timediff = timediff;
	}

	public String getCounttime() {
		return counttime;
	}

	public void setCounttime(String counttime) {
		this.counttime = counttime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getLastvalue() {
		return lastvalue;
	}

	public void setLastvalue(String lastvalue) {
		this.lastvalue = lastvalue;
	}

	public String getForecast() {
		return forecast;
	}

	public void setForecast(String forecast) {
		this.forecast = forecast;
	}

	public String getHurl() {
		return hurl;
	}

	public void setHurl(String hurl) {
		this.hurl = hurl;
	}

	public String getCurl() {
		return curl;
	}

	public void setCurl(String curl) {
		this.curl = curl;
	}

	public String getHighyield() {
		return highyield;
	}

	public void setHighyield(String highyield) {
		this.highyield = highyield;
	}

	public String getLowyield() {
		return lowyield;
	}

	public void setLowyield(String lowyield) {
		this.lowyield = lowyield;
	}

}
