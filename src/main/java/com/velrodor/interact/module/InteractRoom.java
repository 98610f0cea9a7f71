/*
 * Describes one interactive room by id, name, vip value, image, description and lock flag,
 * together with the analysts in it. AnalystInRoomList.getRoomList builds these by copying the room
 * fields from AnalystInRoom records.
 */
package com.velrodor.interact.module;

import java.io.Serializable;
import java.util.ArrayList;

public class InteractRoom implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int rid;
	private String rname;
	private String rvip;
	private String rimg;
	private String rdesc;
	private boolean isLock;
	
	/**
	 * Set to the list built in getRoomList and returned by reference. On a room built any other
	 * way it stays null until setAnalystList is called.
	 */
	private ArrayList<Analyst> analystList;
	
	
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
	
	public ArrayList<Analyst> getAnalystList() {
		return analystList;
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
	public void setAnalystList(ArrayList<Analyst> analystList) {
		this.analystList = analystList;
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
	
}
