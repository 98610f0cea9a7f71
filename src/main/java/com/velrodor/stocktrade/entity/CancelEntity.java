package com.velrodor.stocktrade.entity;

/**
 * A cancellable order (可撤委托) from the 5067 reply: the order fields of HisOrderEntity plus its
 * status code WTTP.
 */
public class CancelEntity extends HisOrderEntity {
	private static final long serialVersionUID = 1L;
	private String WTTP;// 委托状态

	public String getWTTP() {
		return WTTP;
	}
	public void setWTTP(String wTTP) {
		this.WTTP = wTTP;
	}
}
