/*
 * Carries the data for one row of the personal-center style lists. CenterListAdapter reads title
 * and value and resolves imageName as a drawable name, hiding the icon when it is empty or
 * unknown. openApply and openID are only stored here.
 */
package com.velrodor.personal.module;

/**
 * 个人中心、设置、关于、绑定账户等列表的一行
 */
public class CenterItem {

	/** 标题 */
	private String title;
	/** 图标的drawable名称 */
	private String imageName;
	/** 右侧显示的值 */
	private String value;
	/** 第三方平台(wb/wx/qq) */
	private String openApply;
	/** 第三方平台的用户openID */
	private String openID;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * CenterListAdapter shows null as empty text, and BindAccountListAdapter treats an empty value
	 * as "unbound".
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOpenApply() {
		return openApply;
	}

	public void setOpenApply(String openApply) {
		this.openApply = openApply;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

}
