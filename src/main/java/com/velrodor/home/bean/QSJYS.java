package com.velrodor.home.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A securities dealer (券商交易商) from data.Qsjys of the GetAppConfig reply, kept in the QSJYS
 * table and read by the dealer picker of stock trading.
 */
@Table(name = "QSJYS")
public class QSJYS {

	private int id;
	private String Name;
	private String Code;
	private String Ip;
	private String ZjjAddress;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getIp() {
		return Ip;
	}

	public void setIp(String ip) {
		Ip = ip;
	}

	public String getZjjAddress() {
		return ZjjAddress;
	}

	public void setZjjAddress(String zjjAddress) {
		ZjjAddress = zjjAddress;
	}
}
