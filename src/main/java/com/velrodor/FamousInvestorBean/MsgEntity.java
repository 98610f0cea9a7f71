/*
 * Serializable article summary row that SuperInvestorAdapter reads for each list item: author id
 * and name, title, creation date, abstract and head picture address. The adapter parses CreateDate
 * with the pattern yyyy-MM-dd'T'HH:mm:ss, and it opens the author screen only when MasterID is
 * above 0, which the default of 0 never is. objectFromData builds one row from JSON with Gson.
 */
package com.velrodor.FamousInvestorBean;

import com.google.gson.Gson;

import java.io.Serializable;

public class MsgEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ID;
	/**
	 * Left at 0 when absent, which makes the adapter ignore taps on that row's picture.
	 */
	private int MasterID;
	private String MasterName;
	private String Title;
	private int State;
	private int RealTotal;
	private int CollectionTotal;
	/**
	 * Typed as Object, so Gson fills it with whatever JSON value arrives, such as a string,
	 * number, map or null; callers must check its type.
	 */
	private Object CensorUser;
	private String CreateDate;
	/**
	 * The adapter shows a single space when this is null.
	 */
	private String Abstract;
	private String HeadPic;

	public MsgEntity() {
	}

	// 转化方法
	public static MsgEntity objectFromData(String str) {
		return new Gson().fromJson(str, MsgEntity.class);
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public void setMasterID(int MasterID) {
		this.MasterID = MasterID;
	}

	public void setMasterName(String MasterName) {
		this.MasterName = MasterName;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public void setState(int State) {
		this.State = State;
	}

	public void setRealTotal(int RealTotal) {
		this.RealTotal = RealTotal;
	}

	public void setCollectionTotal(int CollectionTotal) {
		this.CollectionTotal = CollectionTotal;
	}

	public void setCensorUser(Object CensorUser) {
		this.CensorUser = CensorUser;
	}

	public void setCreateDate(String CreateDate) {
		this.CreateDate = CreateDate;
	}

	public void setAbstract(String Abstract) {
		this.Abstract = Abstract;
	}

	public int getID() {
		return ID;
	}

	public int getMasterID() {
		return MasterID;
	}

	public String getMasterName() {
		return MasterName;
	}

	public String getTitle() {
		return Title;
	}

	public int getState() {
		return State;
	}

	public int getRealTotal() {
		return RealTotal;
	}

	public int getCollectionTotal() {
		return CollectionTotal;
	}

	public Object getCensorUser() {
		return CensorUser;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getAbstract() {
		return Abstract;
	}

	public String getHeadPic() {
		return HeadPic;
	}

	public void setHeadPic(String headPic) {
		HeadPic = headPic;
	}

}
