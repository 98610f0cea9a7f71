/*
 * Read-only list item with no setters, so it is filled by field-level parsing of the reply array.
 */
package com.velrodor.research.bean;

/**
 * 研究所列表项（GetFinancialIntelligenceForMoblie 返回的数组元素）。
 * CreateTime 格式为 yyyy-MM-dd HH:mm:ss，翻页时作为下一页的起点回传。
 */
public class RsBean {
	private long NewsId;
	private String Title;
	private String CreateTime;

	public long getNewsId() {
		return NewsId;
	}

	public String getTitle() {
		return Title;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
