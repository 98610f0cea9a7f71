/*
 * Holds one string constant per advisor operation: following, details, the full advisor list, all
 * advisors' activity and followed advisors' activity.
 */
package com.velrodor.InvestAdvisor;

/*
 * 投资顾问连接接口
 * */

public interface AdvConnect
{	
	public static final String FOLLOW_ADVISOR = "";	//关注投资顾问
    public static final String ADVISOR_DETAILS = "";	//投资顾问详情
    public static final String ALL_ADV = "";	//所有投资顾问
    public static final String ALL_ADV_ACTIVITY = "";	//所有投资顾问的活动
    public static final String FOLLOW_ADV_ACTIVITY = "";	//所有关注顾问的活动
}
