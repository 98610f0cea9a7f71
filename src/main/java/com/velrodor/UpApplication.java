/*
 * Holds process-wide state: on creation it makes an empty followList set and stores itself as the
 * static root context returned by getRootContext, which is null before onCreate runs.
 */
package com.velrodor;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * 处理一些全局事件的application
 */
public class UpApplication extends Application {
	public String configInfo;

	public Set<Integer> followList;

	private static Context ROOT_CONTEXT = null;
	
	/**
	 * 当app初始化的时候，获取最原始的上下文对象
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.followList = new HashSet<Integer>();
		ROOT_CONTEXT = this; //获取根context对象
	}


	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public static Context getRootContext() {
		return ROOT_CONTEXT;
	}
}
