/*
 * Holds one stock picked by a screening model; the public fields are filled after quotes arrive.
 * Instances sort by the shared static type. Callers set type before sorting, and that value then
 * applies to every comparison until it changes.
 */
package com.velrodor.choose.bean;

/**
 * 一键选股模型选出的一只股票，行情返回后补齐代码、名称、现价和涨跌幅。
 * 排序依据静态的 type，所有实例共用，排序前先设置：0 涨跌幅，1 现价，其他值视为相等。
 */
public class OneKeyStockBean implements Comparable<OneKeyStockBean> {
	public String gpcode;
	public String code;
	public short setCode;
	public String name;
	public float price;
	public float change;
	/**
	 * 所有实例共用，修改后影响之后的每次排序
	 */
	public static int type;

	public String getGpcode() {
		return gpcode;
	}
	public void setGpcode(String gpcode) {
		this.gpcode = gpcode;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public short getSetCode() {
		return setCode;
	}
	public void setSetCode(short setCode) {
		this.setCode = setCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public float getChange() {
		return change;
	}
	public void setChange(float change) {
		this.change = change;
	}

	@Override
	public int compareTo(OneKeyStockBean another) {
		// Sorts in ascending order: with type 0 a change of -0.3 comes before 1.5. Any type other
		// than 0 or 1 returns 0 for every pair, so a stable sort such as Collections.sort keeps
		// the input order.
		if (0 == type) {
			return Float.compare(change, another.change);
		} else if (1 == type) {
			return Float.compare(price, another.price);
		}
		return 0;
	}
}
