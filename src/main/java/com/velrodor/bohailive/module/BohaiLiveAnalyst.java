package com.velrodor.bohailive.module;

/**
 * 渤海分析师详情中的一条直播记录(getmobileanalystlist.aspx 的返回项)，
 * 与直播列表同一接口族，字段与 {@link BohaiLive} 相同。
 */
public class BohaiLiveAnalyst extends BohaiLive {
	private static final long serialVersionUID = 1L;
}
