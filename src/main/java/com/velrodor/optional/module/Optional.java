/*
 * Maps one watched stock to a row of the FinalDb table "Optional". A row holds the market ID and
 * label that identify the stock, plus cached display data (name, price, change) and ordering
 * fields. equals and hashCode use only iMarketID and szLable, so two records of the same stock
 * compare equal even when their row id, price or times differ.
 */
package com.velrodor.optional.module;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * @Title  : 数据封装类
 * @Description: 自选
 * 使用FinalDb，组件会自动创建Optional的数据库表，如果已经创建就不再创建
 */
@Table(name = "Optional")
public class Optional {
	/**
	 * Row key, read back after save so that the sort index mIndex can be copied from it once a new
	 * row is stored.
	 */
	@Id(column = "id")
	private int _id;
	@Property(column = "iMarketID")
	private int iMarketID;
	@Property(column = "szLable")
	private String szLable;
	/**
	 * Holds milliseconds when set on add; it is divided by 1000 before being sent to the server.
	 */
	@Property(column = "tCtime")
	private long tCtime;
	@Property(column = "groupID")
	private String groupID;
	@Property(column = "selfTime")
	private String selfTime;
	@Property(column = "mIndex")
	private int mIndex;
	/**
	 * Filled from the stock's group type by OptionalOperation.setMType, which swaps types 3 and 4
	 * when mapping.
	 */
	@Property(column = "mType")//股票类型
	private int mType;
	@Property(column = "price")//价格
	private String price;
	@Property(column = "upDown")//涨跌
	private String upDown;
	@Property(column = "szName")//名称
	private String szName;
	@Property(column = "user_id")
	private String user_id;
	
	
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getIMarketID() {
		return iMarketID;
	}
	public void setIMarketID(int iMarketID) {
		this.iMarketID = iMarketID;
	}
	public String getSzLable() {
		return szLable;
	}
	public void setSzLable(String szLable) {
		this.szLable = szLable;
	}
	public long getTCtime() {
		return tCtime;
	}
	public void setTCtime(long tCtime) {
		this.tCtime = tCtime;
	}
	public String getGroupID() {
		return groupID;
	}
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	public String getSelfTime() {
		return selfTime;
	}
	public void setSelfTime(String selfTime) {
		this.selfTime = selfTime;
	}
	public int getMIndex() {
		return mIndex;
	}
	public void setMIndex(int mIndex) {
		this.mIndex = mIndex;
	}
	public int getMType() {
		return mType;
	}
	public void setMType(int mType) {
		this.mType = mType;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getUpDown() {
		return upDown;
	}
	public void setUpDown(String upDown) {
		this.upDown = upDown;
	}
	public String getSzName() {
		return szName;
	}
	public void setSzName(String szName) {
		this.szName = szName;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Uses the same two fields as equals, so equal records hash alike; a null label counts as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + iMarketID;
		result = prime * result
				+ ((szLable == null) ? 0 : szLable.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Optional other = (Optional) obj;
		if (iMarketID != other.iMarketID)
			return false;
		// Two null labels match; a null label never matches a non-null one.
		if (szLable == null) {
			if (other.szLable != null)
				return false;
		} else if (!szLable.equals(other.szLable))
			return false;
		return true;
	}
	
	
}
