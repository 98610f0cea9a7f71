package com.velrodor.home.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A quote server from data.Servers of the GetAppConfig reply, kept in the ServerEntity table.
 * Current is 1 for the server in use and 0 for the others.
 */
@Table(name = "ServerEntity")
public class ServerEntity {

	private int id;
	private String Name;
	private String Ip;
	private int Port;
	private int Current;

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

	public String getIp() {
		return Ip;
	}

	public void setIp(String ip) {
		Ip = ip;
	}

	public int getPort() {
		return Port;
	}

	public void setPort(int port) {
		Port = port;
	}

	public int getCurrent() {
		return Current;
	}

	public void setCurrent(int current) {
		Current = current;
	}
}
