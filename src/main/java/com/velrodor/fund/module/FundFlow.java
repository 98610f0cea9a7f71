/*
 * Plain mutable holder of four strings with no checks; any field stays null until its setter runs,
 * and callers read the values back only through the getters.
 */
package com.velrodor.fund.module;

/**
 * 资金流向/DDE 菜单的一行：类别名称、类别图标(drawable 名)、流入与流出的标签
 */
public class FundFlow {
	private String Type;
	/** drawable 名称，由 FundAdapter 按名查找资源 */
	private String TypeImg;
	/**
	 * Label for the inflow column, stored as given with no formatting.
	 */
	private String FundIn;
	private String FundOut;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTypeImg() {
		return TypeImg;
	}

	public void setTypeImg(String typeImg) {
		TypeImg = typeImg;
	}

	public String getFundIn() {
		return FundIn;
	}

	public void setFundIn(String fundIn) {
		FundIn = fundIn;
	}

	public String getFundOut() {
		return FundOut;
	}

	public void setFundOut(String fundOut) {
		FundOut = fundOut;
	}
}
