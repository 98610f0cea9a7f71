/*
 * Keeps personal-center state in one lazily created, process-wide instance whose public fields
 * callers read and write directly.
 */
package com.velrodor.personal.util;

import com.velrodor.personal.module.User;

/**
 * 个人中心模块的共享状态：当前用户及用户中心接口所需的信息
 */
public class PersonalModul {

	private static PersonalModul instance;

	/** 当前用户 */
	public User user;
	/** 加密后的用户信息(BlowFish(rd, uid)) */
	public String cipher;
	/** 行情权限 */
	public String hqrights;
	/** 头像地址(网络地址或本地文件路径) */
	public String headPath;
	/** 是否已从用户中心取到个人资料(决定修改还是新增资料) */
	public boolean isGetInfo;

	private PersonalModul() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized PersonalModul getInstance() {
		if (instance == null) {
			instance = new PersonalModul();
		}
		return instance;
	}

}
