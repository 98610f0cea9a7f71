package com.velrodor.information.module;

import java.util.List;

/**
 * 经济数据历史走势：日期与对应公布值一一对应，原样随 EconomicCalendaModule 转为 JSON 交给页面。
 */
public class Charts {
	/** 公布日期 */
	private List<String> Dates;
	/** 公布值 */
	private List<String> Values;
}
