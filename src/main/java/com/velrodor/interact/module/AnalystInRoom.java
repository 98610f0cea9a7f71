/*
 * Flat record that pairs one room's details (id, name, vip, image, description, lock flag) with
 * one analyst's name, image and id. A room with several analysts appears as several such records,
 * which AnalystInRoomList.getRoomList regroups into InteractRoom objects.
 */
package com.velrodor.interact.module;

import java.io.Serializable;

public class AnalystInRoom implements Serializable {

	private static final long serialVersionUID = 1L;
	private int rid;
	private String rname;
	private String rvip;
	private String rimg;
	private String rdesc;
	private boolean isLock;
	/**
	 * Analyst name and image, which getRoomList copies together with aid into a new Analyst.
	 */
	private String aname, img;
	private int aid;
	
	public int getRid() {
		return rid;
	}
	public String getRname() {
		return rname;
	}
	public String getRvip() {
		return rvip;
	}
	public String getRimg() {
		return rimg;
	}
	public String getAname() {
		return aname;
	}
	public String getImg() {
		return img;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public void setRvip(String rvip) {
		this.rvip = rvip;
	}
	public void setRimg(String rimg) {
		this.rimg = rimg;
	}
	public void setAname(String aname) {
		this.aname = aname;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getRdesc() {
		return rdesc;
	}
	public void setRdesc(String rdesc) {
		this.rdesc = rdesc;
	}
	public boolean isLock() {
		return isLock;
	}
	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	
}
