/*
 * Holds one parsed record of the warning feed: the server time that the countdowns are measured
 * from, and the list of warning entries. The fragment uses only the first record of each response.
 */
package com.velrodor.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WarnData implements Serializable {

	private static final long serialVersionUID = -1131736584213143733L;

	private String servertime;

    private ArrayList<WarnEntity> yjxltlist;

	public String getServertime() {
		return servertime;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

	public ArrayList<WarnEntity> getYjxltlist() {
		return yjxltlist;
	}

	public void setYjxltlist(ArrayList<WarnEntity> yjxltlist) {
		this.yjxltlist = yjxltlist;
	}

    
}
