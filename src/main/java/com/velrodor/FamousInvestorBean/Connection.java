/*
 * Holds the eleven HTTP endpoint addresses for author listing, following, article lookup and news
 * paging as string constants. They all share one host and one path prefix, so moving to another
 * server means editing each constant.
 */
package com.velrodor.FamousInvestorBean;

public class Connection {
	/**
	 * Each value is a complete absolute URL that callers use as it is, without adding a base
	 * address.
	 */
	public static final String FAMOUS_ADDMASTER = "http://api.investor.example/api/MJMaster/AddMaster";
	
	public static final String FAMOUS_GETALLMASTER = "http://api.investor.example/api/MJMaster/GetAllMaster";
	
	public static final String FAMOUS_GETMASTER_BYUSER = "http://api.investor.example/api/MJMaster/GetMJMasterByUserName";
	
	public static final String FAMOUS_ADDARTICLE = "http://api.investor.example/api/MJMaster/AddMJArticle";
	
	public static final String FAMOUS_COLLMASTER = "http://api.investor.example/api/MJMaster/GetUserCollMasterIDList";
	
	public static final String FAMOUS_FOLLOWMASTER_OP = "http://api.investor.example/api/MJMaster/UserCollMasterOp";
	
	public static final String FAMOUS_GETMASTER_INF = "http://api.investor.example/api/MJMaster/GetAllMJMasterByUserColl";
	
	public static final String FAMOUS_GETMASTER_ARTICLE = "http://api.investor.example/api/MJMaster/GetMJArticle";
	
	public static final String FAMOUS_GETARTICLE = "http://api.investor.example/api/MJMaster/GetArticleConByID";
	
	public static final String FAMOUS_GET_ALL_NEWS = "http://api.investor.example/api/MJMaster/GetMJArticleByMasterIds";
	
	public static final String FAMOUS_GET_MORE_NEWS = "http://api.investor.example/api/MJMaster/GetMoreMJArticleByMasterIds"; 
	
}
