/*
 * Holds one security's code and name, many double readings and an int counter, all private behind
 * getter and setter pairs. There is no explicit constructor, so a new instance starts with null
 * Code and Name, every double at 0.0 and num at 0 until the setters fill them in.
 */
package com.velrodor.entity;

public class FundFlowEntity {

	/**
	 * Bean introspection takes property names from the accessors, not from these fields: getCode
	 * gives code, while getZDF keeps ZDF because its first two letters are capitals.
	 */
	private String Code;
	private String Name;

	/**
	 * The accessors for these doubles, from Price to Active60, come further down, after the pairs
	 * for the fields declared below num.
	 */
	private double Price;
	private double UpDowns;
	private double TurnOver;
	private double DDX;
	private double DDY;
	private double DDZ;
	private double DDF;
	private double DDX5;
	private double DDY5;
	private double DDX60;
	private double DDY60;

	private double SupBigBuy;
	private double SupBigSell;
	private double BigBuy;
	private double BigSell;
	private double Active5;
	private double Active10;
	private double Active60;

	/**
	 * This is the only int field; nothing here ties its value to the other fields, and it is not
	 * range-checked.
	 */
	private int num;
	
	public int getNum()
	{
		return num;
	}
	
	public void setNum(int num)
	{
		this.num = num;
	}
	
	public double getZDF() {
		return ZDF;
	}

	/**
	 * Each setter's parameter differs from its field only in the case of its first letter, so the
	 * bare assignment reaches the field without this; giving the parameter exactly the field's
	 * name would turn it into a self-assignment that leaves the field unchanged.
	 */
	public void setZDF(double zDF) {
		ZDF = zDF;
	}

	/**
	 * These getters read fields declared further down the class, which Java allows because methods
	 * can refer to fields regardless of declaration order.
	 */
	public double getZLJLR() {
		return ZLJLR;
	}

	public void setZLJLR(double zLJLR) {
		ZLJLR = zLJLR;
	}

	public double getZLJZB() {
		return ZLJZB;
	}

	public void setZLJZB(double zLJZB) {
		ZLJZB = zLJZB;
	}

	public double getSHJLR() {
		return SHJLR;
	}

	public void setSHJLR(double sHJLR) {
		SHJLR = sHJLR;
	}

	public double getSHJZB() {
		return SHJZB;
	}

	public void setSHJZB(double sHJZB) {
		SHJZB = sHJZB;
	}

	public double getCDDJLR() {
		return CDDJLR;
	}

	public void setCDDJLR(double cDDJLR) {
		CDDJLR = cDDJLR;
	}

	public double getCDDJZB() {
		return CDDJZB;
	}

	public void setCDDJZB(double cDDJZB) {
		CDDJZB = cDDJZB;
	}

	public double getDDJLR() {
		return DDJLR;
	}

	public void setDDJLR(double dDJLR) {
		DDJLR = dDJLR;
	}

	public double getDDJZB() {
		return DDJZB;
	}

	public void setDDJZB(double dDJZB) {
		DDJZB = dDJZB;
	}

	public double getZDJLR() {
		return ZDJLR;
	}

	public void setZDJLR(double zDJLR) {
		ZDJLR = zDJLR;
	}

	public double getZDJZB() {
		return ZDJZB;
	}

	public void setZDJZB(double zDJZB) {
		ZDJZB = zDJZB;
	}

	public double getXDJLR() {
		return XDJLR;
	}

	public void setXDJLR(double xDJLR) {
		XDJLR = xDJLR;
	}

	public double getXDJZB() {
		return XDJZB;
	}

	public void setXDJZB(double xDJZB) {
		XDJZB = xDJZB;
	}

	/**
	 * Six pairs of doubles follow the same pattern, each JLR field beside a ZB field; the setters
	 * above store whatever they are given, negative or NaN included.
	 */
	private double ZLJLR;
	private double ZLJZB;

	private double SHJLR;
	private double SHJZB;

	private double CDDJLR;
	private double CDDJZB;

	private double DDJLR;
	private double DDJZB;

	private double ZDJLR;
	private double ZDJZB;

	private double XDJLR;
	private double XDJZB;

	/**
	 * Declared last, but it is the field the first accessor pair above reads and writes; it stays
	 * at 0.0 until setZDF is called.
	 */
	private double ZDF;

	/**
	 * Code and Name stay null until the matching setter runs, so callers of these getters must
	 * allow for null.
	 */
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public double getUpDowns() {
		return UpDowns;
	}

	public void setUpDowns(double upDowns) {
		UpDowns = upDowns;
	}

	public double getTurnOver() {
		return TurnOver;
	}

	public void setTurnOver(double turnOver) {
		TurnOver = turnOver;
	}

	public double getDDX() {
		return DDX;
	}

	public void setDDX(double dDX) {
		DDX = dDX;
	}

	public double getDDY() {
		return DDY;
	}

	public void setDDY(double dDY) {
		DDY = dDY;
	}

	public double getDDZ() {
		return DDZ;
	}

	public void setDDZ(double dDZ) {
		DDZ = dDZ;
	}

	public double getDDF() {
		return DDF;
	}

	public void setDDF(double dDF) {
		DDF = dDF;
	}

	public double getDDX5() {
		return DDX5;
	}

	public void setDDX5(double dDX5) {
		DDX5 = dDX5;
	}

	public double getDDY5() {
		return DDY5;
	}

	public void setDDY5(double dDY5) {
		DDY5 = dDY5;
	}

	public double getDDX60() {
		return DDX60;
	}

	public void setDDX60(double dDX60) {
		DDX60 = dDX60;
	}

	public double getDDY60() {
		return DDY60;
	}

	public void setDDY60(double dDY60) {
		DDY60 = dDY60;
	}

	public double getSupBigBuy() {
		return SupBigBuy;
	}

	public void setSupBigBuy(double supBigBuy) {
		SupBigBuy = supBigBuy;
	}

	public double getSupBigSell() {
		return SupBigSell;
	}

	public void setSupBigSell(double supBigSell) {
		SupBigSell = supBigSell;
	}

	public double getBigBuy() {
		return BigBuy;
	}

	public void setBigBuy(double bigBuy) {
		BigBuy = bigBuy;
	}

	public double getBigSell() {
		return BigSell;
	}

	public void setBigSell(double bigSell) {
		BigSell = bigSell;
	}

	public double getActive5() {
		return Active5;
	}

	public void setActive5(double active5) {
		Active5 = active5;
	}

	public double getActive10() {
		return Active10;
	}

	public void setActive10(double active10) {
		Active10 = active10;
	}

	public double getActive60() {
		return Active60;
	}

	public void setActive60(double active60) {
		Active60 = active60;
	}
		
}
