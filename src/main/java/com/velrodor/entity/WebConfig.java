/*
 * One name and URL pair read from the web page config file.
 */
package com.velrodor.entity;

/**
 * assets/webconfig.txt 中的一条网页配置
 */
public class WebConfig {
	private String name;// 名称
	private String url;// 地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
