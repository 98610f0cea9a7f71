package com.velrodor.information.module;

/**
 * 经济数据说明（数据解读页显示的文字），原样随 EconomicCalendaModule 转为 JSON 交给页面。
 */
public class Description {
	/** 公布机构 */
	private String PublishOrg;
	/** 公布频率 */
	private String PublishFrequency;
	/** 统计方法 */
	private String StatisticMethod;
	/** 数据影响 */
	private String Influence;
	/** 数据解读 */
	private String Interpretation;
}
