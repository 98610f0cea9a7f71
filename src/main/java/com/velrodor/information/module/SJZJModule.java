/*
 * List item whose only accessor is getId, the cursor used to fetch newer or older items.
 */
package com.velrodor.information.module;

/**
 * 数据追精列表项。id 用于增量请求（GetJinLatestInfo?id= / GetJinOldInfo?id=）。
 */
public class SJZJModule {
	private String id;
	private String title;
	private String content;
	private String time;

	public String getId() {
		return id;
	}
}
