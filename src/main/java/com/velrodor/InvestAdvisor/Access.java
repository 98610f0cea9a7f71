/*
 * Static entry points for following advisors and listing advisors and their activities, with a
 * callback interface reporting request success or failure.
 */
package com.velrodor.InvestAdvisor;

/* 
 * 投资顾问接机口
 */
public class Access {
	
	//关注投顾
	public static void followAdvisor(){
		
	}
	
	//全部投顾livelist
	public static void allAdvisorList(){
		
	}
	//所有投资顾问的活动
	public static void allAdvActivity(){
		
	}
	
	//所有关注顾问的活动
	public static void allFollowAdvActivity(){
		
	}
	//请求接口
	public interface onInvestHttpCallback{
		public void onSuc();
		public void onFail();
	}

}
