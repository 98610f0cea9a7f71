package com.velrodor.stocktrade.entity;

import java.io.Serializable;

/**
 * A broker the user can trade with: its name, the drawable name of its logo, and the trade
 * server's host and port. Handed from the dealer picker to the login screen as a Serializable
 * extra.
 */
public class Dealer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;// 券商名称
	private String img;// 券商图标(drawable名称)
	private String url;// 交易服务器地址
	private int port;// 交易服务器端口

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
}
