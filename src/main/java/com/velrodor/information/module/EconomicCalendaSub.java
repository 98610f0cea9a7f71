package com.velrodor.information.module;

/**
 * 经济日历页面传回的参数（sjjd 的 num，setalarm/delalarm 的 id 和 dateline）。
 * 与 WebViewUtil 解析的同一批日历参数是同一种数据，故沿用 ResponseParam 的字段。
 */
public class EconomicCalendaSub extends ResponseParam {
}
