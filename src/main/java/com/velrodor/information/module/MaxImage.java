/*
 * Serializable holder of an image group's addresses, the selected index and the base addresses, so
 * the whole group can travel as one Intent extra.
 */
package com.velrodor.information.module;

import java.io.Serializable;

/**
 * 正文中点开的图片组：全部图片地址、当前序号和原图地址，经 Intent 传给图片浏览页。
 */
public class MaxImage implements Serializable {
	/**
	 * Fixed version id, so a serialized copy stays readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String[] url;
	/**
	 * The index is kept as text and is not parsed here.
	 */
	private String idx;
	private String[] base;

	public String[] getUrl() {
		return url;
	}

	public void setUrl(String[] url) {
		this.url = url;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public void setBase(String[] base) {
		this.base = base;
	}
}
