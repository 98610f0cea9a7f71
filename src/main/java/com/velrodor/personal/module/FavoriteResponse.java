/*
 * Wraps the favorite-list reply. msg holds the Favorite entries and stays null until set.
 */
package com.velrodor.personal.module;

import java.util.List;

/**
 * 收藏列表接口(getNewsFavoriteList)的返回结果
 */
public class FavoriteResponse {

	private List<Favorite> msg;

	public List<Favorite> getMsg() {
		return msg;
	}

	public void setMsg(List<Favorite> msg) {
		this.msg = msg;
	}

}
