/*
 * Maps one row of the up_line SQLite table through the afinal annotations, keyed by the int minute
 * and carrying float prices and lines with int volume counts.
 */
package com.velrodor.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The table name ties this class to its stored rows; changing it would point every read and write
 * at a different table.
 */
@Table(name="up_line")
public class LineEntity {
	/**
	 * The minute value is stored in the id column and serves as the primary key, so it must be
	 * unique among the rows of the table.
	 */
	@Id(column="id")
	private int minute;
	private float now;    
	private float average;    
	/**
	 * The three volume fields are int, so values beyond Integer.MAX_VALUE cannot be held here.
	 */
	private int nowVol;   
	private int buyv;     
	private int sellv;
	private float amount;
	private float lead;
	private float cpLine;
	private float qkLine;
	
	public float getQkLine() {
		return qkLine;
	}
	public void setQkLine(float qkLine) {
		this.qkLine = qkLine;
	}
	public float getCpLine() {
		return cpLine;
	}
	public void setCpLine(float cpLine) {
		this.cpLine = cpLine;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	public float getNow() {
		return now;
	}
	public void setNow(float now) {
		this.now = now;
	}
	public float getAverage() {
		return average;
	}
	public void setAverage(float average) {
		this.average = average;
	}
	public int getNowVol() {
		return nowVol;
	}
	public void setNowVol(int nowVol) {
		this.nowVol = nowVol;
	}
	public int getBuyv() {
		return buyv;
	}
	public void setBuyv(int buyv) {
		this.buyv = buyv;
	}
	public int getSellv() {
		return sellv;
	}
	public void setSellv(int sellv) {
		this.sellv = sellv;
	}
	public float getLead() {
		return lead;
	}
	public void setLead(float lead) {
		this.lead = lead;
	}
	
	
}
