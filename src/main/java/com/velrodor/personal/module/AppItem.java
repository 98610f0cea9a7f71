/*
 * Holds one entry of an app or feature list. AppListAdapter resolves icon as a drawable resource
 * name at display time, and shows name and desc.
 */
package com.velrodor.personal.module;

/**
 * 应用/功能列表的一项: 名称, 图标(drawable 名称), 说明, 下载或打开的地址。
 */
public class AppItem {
	private String name;
	private String icon;
	private String desc;
	private String url;

	/**
	 * The short form leaves desc and url null.
	 */
	public AppItem(String name, String icon) {
		this.name = name;
		this.icon = icon;
	}

	/**
	 * Sets all four fields; url is stored but not read by AppListAdapter.
	 */
	public AppItem(String name, String icon, String desc, String url) {
		this.name = name;
		this.icon = icon;
		this.desc = desc;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
