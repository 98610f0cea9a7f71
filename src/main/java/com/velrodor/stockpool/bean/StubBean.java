/*
 * A plain data holder for a stock-pool row: quote fields, spare strings and selection fields with
 * getters and setters. Its ordering is picked at run time by the static type field, so every list
 * sorted in the same pass uses one shared key.
 */
package com.velrodor.stockpool.bean;

public class StubBean implements Comparable<StubBean>{
	private float max;//最高
	private float close;//收盘
	public short setCode;//设置代码
	public String f1;//备用字符串1
	public String f2;//备用字符串2
	public String f3;//备用字符串3
	public String f4;//备用字符串4
	
	public String name;
	public String code;
	public float now;
	public float change;
	public String star;	
	/**
	 * Static, so one value is shared by all instances. It must be set before calling
	 * Collections.sort. 1 sorts by star, 0 by change and 2 by ymd then chosenTime. Any other value
	 * makes every pair compare as 0.
	 */
	public static int type;
	public String gpCode; 
	public String ymd;
	public String chosenTime;
	public String chosenprice;
	public float getMax() {
		return max;
	}
	public void setMax(float max) {
		this.max = max;
	}
	public float getClose() {
		return close;
	}
	public void setClose(float close) {
		this.close = close;
	}
	public short getSetCode() {
		return setCode;
	}
	public void setSetCode(short setCode) {
		this.setCode = setCode;
	}
	public String getF1() {
		return f1;
	}
	public void setF1(String f1) {
		this.f1 = f1;
	}
	public String getF2() {
		return f2;
	}
	public void setF2(String f2) {
		this.f2 = f2;
	}
	public String getF3() {
		return f3;
	}
	public void setF3(String f3) {
		this.f3 = f3;
	}
	public String getF4() {
		return f4;
	}
	public void setF4(String f4) {
		this.f4 = f4;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public float getNow() {
		return now;
	}
	public void setNow(float now) {
		this.now = now;
	}
	public float getChange() {
		return change;
	}
	public void setChange(float change) {
		this.change = change;
	}
	
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getGpCode() {
		return gpCode;
	}
	public void setGpCode(String gpCode) {
		this.gpCode = gpCode;
	}
	public String getYmd() {
		return ymd;
	}
	public void setYmd(String ymd) {
		this.ymd = ymd;
	}
	public String getChosenTime() {
		return chosenTime;
	}
	public void setChosenTime(String chosenTime) {
		this.chosenTime = chosenTime;
	}
	public String getChosenprice() {
		return chosenprice;
	}
	public void setChosenprice(String chosenprice) {
		this.chosenprice = chosenprice;
	}
	@Override
	public int compareTo(StubBean another) {
		int compare = 0;
		// star, ymd and chosenTime are parsed as integers, so a null or non-numeric value throws
		// NumberFormatException during the sort.
		if(1==type){
			compare = Integer.parseInt(this.getStar())-Integer.parseInt(another.getStar());
		}else if(0==type){
			// The float change is compared with explicit tests rather than subtraction, because a
			// cast difference such as 0.4 would truncate to 0.
			compare=(this.getChange() > another.getChange())? 1: (this.getChange() < another.getChange()) ? -1 : 0;
		}else if(2==type){
			// Example: ymd 5 against 3 gives 1. With equal ymd, chosenTime 930 against 1000 gives
			// 930-1000 = -70.
			if(Integer.parseInt(getYmd())>Integer.parseInt(another.getYmd())){
				compare = 1;
			}else if(Integer.parseInt(getYmd())<Integer.parseInt(another.getYmd())){
				compare = -1;
			}else{
				compare = Integer.parseInt(getChosenTime()) - Integer.parseInt(another.getChosenTime());
			}
		}
		return compare;
	}
}
