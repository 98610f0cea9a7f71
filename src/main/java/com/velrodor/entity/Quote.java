/*
 * Holds one snapshot of quote data as a mutable, serializable bean: identifying fields, price and
 * volume figures, five buy and five sell levels, and further figures such as ltg, syl and the head
 * and block counts. Each instance field has a plain getter and setter pair with no checks and no
 * links between fields, so a caller must fill related values and keep them consistent itself. Only
 * getName alters what it hands back; every other getter returns the stored value, and a field
 * never set reads as 0 or null.
 */
package com.velrodor.entity;

import java.io.Serializable;

public class Quote implements Serializable {
	/**
	 * Fixed explicitly so Java serialization does not compute the ID from the class shape; adding
	 * or removing a field keeps older streams readable, and a field absent from such a stream is
	 * left at its default value.
	 */
	private static final long serialVersionUID = -2387619114999858368L;
	private int bgtemp;//背景
	private float ltg;//流通股
	private float syl;//市盈率
	private int upnum;
	private int downnum;
	private int tpflag;
	private float amplitude;
	private float yclose;
	private int unit;
	private int coin;
	private float tax;
	private float yvolinstock;
	private float averageprice;
	private float dval;
	private float change;
	private int blocknum;
	private int blockrise;
	private int blockfall;
	private String headname;
	private float headnow;
	private float headclose;
	private float fhsl;
	private String name;/* 名称 */
	private int itemnum;/* 商品枚举个数 */
	/**
	 * A short holds only -32768 to 32767, so a wider code must be narrowed by the caller, and
	 * (short) 40000 stores -25536.
	 */
	private short setcode;/* setcode */
	private String code;/* 代码 */
	private float close;/* 收盘 */
	private float open;/* 开盘 */
	private float max;/* 最高 */
	private float min;/* 最低 */
	private float now;/* 现价 */
	/**
	 * Separate from buyp0 although its comment names the same quantity; no code here copies one
	 * into the other, so a caller that reads both must set both.
	 */
	private float buy;/* 买价0 */
	/**
	 * Likewise independent of sellp0; setting one leaves the other unchanged.
	 */
	private float sell;/* 卖价0 */
	/**
	 * volume, nowvol, inside and outside are ints, so each holds at most 2147483647.
	 */
	private int volume;/* 总手 */
	private int nowvol;/* 现手 */
	private float amount;/* 总金额 */
	private int inside;/* 内盘 */
	private int outside;/* 外盘 */
	private float tickdiff;/* 跳动点数 */
	private int volInStock;/* 仓差(持仓量) */
	/**
	 * A single byte, so a flag above 127 passed through a cast reads back negative, for example
	 * (byte) 200 is -56.
	 */
	private byte inoutflag;/* 内外标识 */
	/**
	 * The only field named with a leading capital; its accessors are still getRestVol and
	 * setRestVol, and as a short it has the same -32768 to 32767 range as setcode.
	 */
	private short RestVol;/* 虚盘 */
	/**
	 * The book is kept in five numbered fields per side instead of an array: buypN pairs with
	 * buyvN and sellpN with sellvN for the same N from 0 to 4, so code that walks the levels must
	 * name each field.
	 */
	private float buyp0;/* 买价0 */
	private float buyp1;/* 买价1 */
	private float buyp2;/* 买价2 */
	private float buyp3;/* 买价3 */
	private float buyp4;/* 买价4 */
	private int buyv0;/* 买量0 */
	private int buyv1;/* 买量1 */
	private int buyv2;/* 买量2 */
	private int buyv3;/* 买量3 */
	private int buyv4;/* 买量4 */
	private float sellp0;/* 卖价0 */
	private float sellp1;/* 卖价1 */
	private float sellp2;/* 卖价2 */
	private float sellp3;/* 卖价3 */
	private float sellp4;/* 卖价4 */
	private int sellv0;/* 卖量0 */
	private int sellv1;/* 卖量1 */
	private int sellv2;/* 卖量2 */
	private int sellv3;/* 卖量3 */
	private int sellv4;/* 卖量4 */

	public int getBgtemp() {
		return bgtemp;
	}

	public void setBgtemp(int bgtemp) {
		this.bgtemp = bgtemp;
	}

	public float getLtg() {
		return ltg;
	}

	public void setLtg(float ltg) {
		this.ltg = ltg;
	}

	public float getSyl() {
		return syl;
	}

	public void setSyl(float syl) {
		this.syl = syl;
	}

	public int getUpnum() {
		return upnum;
	}

	public void setUpnum(int upnum) {
		this.upnum = upnum;
	}

	public int getDownnum() {
		return downnum;
	}

	public void setDownnum(int downnum) {
		this.downnum = downnum;
	}

	public int getTpflag() {
		return tpflag;
	}

	public void setTpflag(int tpflag) {
		this.tpflag = tpflag;
	}

	public float getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}

	public float getYclose() {
		return yclose;
	}

	public void setYclose(float yclose) {
		this.yclose = yclose;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public float getTax() {
		return tax;
	}

	public void setTax(float tax) {
		this.tax = tax;
	}

	public float getYvolinstock() {
		return yvolinstock;
	}

	public void setYvolinstock(float yvolinstock) {
		this.yvolinstock = yvolinstock;
	}

	public float getAverageprice() {
		return averageprice;
	}

	public void setAverageprice(float averageprice) {
		this.averageprice = averageprice;
	}

	public float getDval() {
		return dval;
	}

	public void setDval(float dval) {
		this.dval = dval;
	}

	public float getChange() {
		return change;
	}

	public void setChange(float change) {
		this.change = change;
	}

	public int getBlocknum() {
		return blocknum;
	}

	public void setBlocknum(int blocknum) {
		this.blocknum = blocknum;
	}

	public int getBlockrise() {
		return blockrise;
	}

	public void setBlockrise(int blockrise) {
		this.blockrise = blockrise;
	}

	public int getBlockfall() {
		return blockfall;
	}

	public void setBlockfall(int blockfall) {
		this.blockfall = blockfall;
	}

	/**
	 * Returns the stored value as is, null and padding included; only getName trims or
	 * substitutes.
	 */
	public String getHeadname() {
		return headname;
	}

	public void setHeadname(String headname) {
		this.headname = headname;
	}

	public float getHeadnow() {
		return headnow;
	}

	public void setHeadnow(float headnow) {
		this.headnow = headnow;
	}

	public float getHeadclose() {
		return headclose;
	}

	public void setHeadclose(float headclose) {
		this.headclose = headclose;
	}

	public float getFhsl() {
		return fhsl;
	}

	public void setFhsl(float fhsl) {
		this.fhsl = fhsl;
	}

	/**
	 * Returns "" when no name was set and otherwise the stored name without leading or trailing
	 * whitespace, so " ABC " set earlier reads back as "ABC" and callers never get null here.
	 */
	public String getName() {
		return name != null ? name.trim() : "";
	}

	/**
	 * Stores the argument as given, null and padding included; the cleanup happens only on read in
	 * getName.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getItemnum() {
		return itemnum;
	}

	public void setItemnum(int itemnum) {
		this.itemnum = itemnum;
	}

	public short getSetcode() {
		return setcode;
	}

	public void setSetcode(short setcode) {
		this.setcode = setcode;
	}

	/**
	 * Unlike getName, returns the stored value untouched, so it can be null or padded.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public float getClose() {
		return close;
	}

	public void setClose(float close) {
		this.close = close;
	}

	public float getOpen() {
		return open;
	}

	public void setOpen(float open) {
		this.open = open;
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public float getNow() {
		return now;
	}

	public void setNow(float now) {
		this.now = now;
	}

	public float getBuy() {
		return buy;
	}

	public void setBuy(float buy) {
		this.buy = buy;
	}

	public float getSell() {
		return sell;
	}

	public void setSell(float sell) {
		this.sell = sell;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getNowvol() {
		return nowvol;
	}

	public void setNowvol(int nowvol) {
		this.nowvol = nowvol;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getInside() {
		return inside;
	}

	public void setInside(int inside) {
		this.inside = inside;
	}

	public int getOutside() {
		return outside;
	}

	public void setOutside(int outside) {
		this.outside = outside;
	}

	public float getTickdiff() {
		return tickdiff;
	}

	public void setTickdiff(float tickdiff) {
		this.tickdiff = tickdiff;
	}

	public int getVolInStock() {
		return volInStock;
	}

	public void setVolInStock(int volInStock) {
		this.volInStock = volInStock;
	}

	public byte getInoutflag() {
		return inoutflag;
	}

	public void setInoutflag(byte inoutflag) {
		this.inoutflag = inoutflag;
	}

	public short getRestVol() {
		return RestVol;
	}

	/**
	 * The field's capital R differs from the parameter name, so the plain assignment reaches the
	 * field without this.
	 */
	public void setRestVol(short restVol) {
		RestVol = restVol;
	}

	public float getBuyp0() {
		return buyp0;
	}

	public void setBuyp0(float buyp0) {
		this.buyp0 = buyp0;
	}

	public float getBuyp1() {
		return buyp1;
	}

	public void setBuyp1(float buyp1) {
		this.buyp1 = buyp1;
	}

	public float getBuyp2() {
		return buyp2;
	}

	public void setBuyp2(float buyp2) {
		this.buyp2 = buyp2;
	}

	public float getBuyp3() {
		return buyp3;
	}

	public void setBuyp3(float buyp3) {
		this.buyp3 = buyp3;
	}

	public float getBuyp4() {
		return buyp4;
	}

	public void setBuyp4(float buyp4) {
		this.buyp4 = buyp4;
	}

	public int getBuyv0() {
		return buyv0;
	}

	public void setBuyv0(int buyv0) {
		this.buyv0 = buyv0;
	}

	public int getBuyv1() {
		return buyv1;
	}

	public void setBuyv1(int buyv1) {
		this.buyv1 = buyv1;
	}

	public int getBuyv2() {
		return buyv2;
	}

	public void setBuyv2(int buyv2) {
		this.buyv2 = buyv2;
	}

	public int getBuyv3() {
		return buyv3;
	}

	public void setBuyv3(int buyv3) {
		this.buyv3 = buyv3;
	}

	public int getBuyv4() {
		return buyv4;
	}

	public void setBuyv4(int buyv4) {
		this.buyv4 = buyv4;
	}

	public float getSellp0() {
		return sellp0;
	}

	public void setSellp0(float sellp0) {
		this.sellp0 = sellp0;
	}

	public float getSellp1() {
		return sellp1;
	}

	public void setSellp1(float sellp1) {
		this.sellp1 = sellp1;
	}

	public float getSellp2() {
		return sellp2;
	}

	public void setSellp2(float sellp2) {
		this.sellp2 = sellp2;
	}

	public float getSellp3() {
		return sellp3;
	}

	public void setSellp3(float sellp3) {
		this.sellp3 = sellp3;
	}

	public float getSellp4() {
		return sellp4;
	}

	public void setSellp4(float sellp4) {
		this.sellp4 = sellp4;
	}

	public int getSellv0() {
		return sellv0;
	}

	public void setSellv0(int sellv0) {
		this.sellv0 = sellv0;
	}

	public int getSellv1() {
		return sellv1;
	}

	public void setSellv1(int sellv1) {
		this.sellv1 = sellv1;
	}

	public int getSellv2() {
		return sellv2;
	}

	public void setSellv2(int sellv2) {
		this.sellv2 = sellv2;
	}

	public int getSellv3() {
		return sellv3;
	}

	public void setSellv3(int sellv3) {
		this.sellv3 = sellv3;
	}

	public int getSellv4() {
		return sellv4;
	}

	public void setSellv4(int sellv4) {
		this.sellv4 = sellv4;
	}

}
