/*
 * Holds the request parameter names, page size and endpoint URLs for the day list. DayActivity
 * implements this interface so it can use the constants unqualified. EACHNUM (20) is the page size
 * that decides whether more pages may follow.
 */
package com.velrodor.day.util;

public interface DayHelper {

	public final String CHANNELID="channelID";
	public final String SELECTNUMBER ="selectNumber";
	public final String CREATETIME = "createTime";
	public final String ID ="Id";
	
	public final String MAXNUMBER ="200";
	public final int EACHNUM=20;

	public final String[] CHANNELID_ARRAY =new String[]{"016002","016003","016004","016005","016006","016"};
	public final String REQ_DEC_LIST="http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetFinancialIntelligenceForMoblie.cspx";
	public final String REQ_DEC_CONTENT="http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsForMobile.cspx";

}
