package com.velrodor.personal.interfaces;

/**
 * 个人中心股票预警接口
 */
public interface WarningInterface {
	
	/***
	 * 预警数据请求结束后回调
	 * @param backStr:返回的请求结果
	 */
	public void queryWarningDataDone(String backStr);
	
	/***
	 * 接口请求数据结束后自定义操作
	 * @param backStr:返回的请求结果
	 */
	public void handlerWarningDataDone(String backStr);

}
