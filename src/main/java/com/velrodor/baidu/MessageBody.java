package com.velrodor.baidu;

/**
 * The JSON held in a push message's body. For "price-warn" messages t is the warning type, c is
 * "market:code", tt a time in seconds and rp the announcement path; other messages carry type and
 * url.
 */
public class MessageBody {

	private String t;
	private String tt;
	private String rp;
	private String c;
	private String type;
	private String url;

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getTt() {
		return tt;
	}

	public void setTt(String tt) {
		this.tt = tt;
	}

	public String getRp() {
		return rp;
	}

	public void setRp(String rp) {
		this.rp = rp;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
