/*
 * Shared constants for the research screens: request parameter keys, page sizes and request
 * addresses. Classes that implement the interface inherit them unqualified, as RsUtils does with
 * ID.
 */
package com.velrodor.research.util;

public interface RsHelper {
	/***推荐策略每页的条数**/
	String MAXNUMBER = "200";
	/*** 在线调研的栏目 */
	String CHANNELID = "channelID";
	/**
	 * Key under which RsUtils.reqContent posts the article id as a form body parameter.
	 */
	String ID = "Id";
	String CREATETIME = "createTime";
	String TITLE_NAME = "titlename";
	String SELECTNUMBER = "selectNumber";
	/*** 各页面取得数据的个数*/
	int EACHNUM = 20;
	String RS_REQ_WARNING = "http://app.newsportal.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/news/yjxldatalist.aspx";//预警信息
	String RS_REQ_LIST = "http://app.newsportal.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetFinancialIntelligenceForMoblie.cspx";//财经情报 金银早报 A股早报
	String RS_REQ_CLSD = "http://app.newsportal.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsListForMobileByReleaseTime.cspx";
	String RS_REQ_CONTENT = "http://app.newsportal.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsForMobile.cspx";// 财讯快报
	String RS_REQ_CONTENT2 = "http://app.newsportal.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsAddStockLink.cspx";//产品详情
	/** 栏目的频道id */
	String CHANNELID_ARRAY[] = { "004001", "013002", "013004", "013006", "013","013001", "013003","013009", "013005","013007", "013008", "013010", "005024" };

}
