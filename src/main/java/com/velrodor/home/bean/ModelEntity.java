package com.velrodor.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of the home config: its MType (0 icons, 1 earnings, 2 and 3 lists, 4 banner), its
 * Sort and the visible items of its "Data" list.
 */
public class ModelEntity implements Serializable {

	private static final long serialVersionUID = -5096447203981538541L;

	private int Mtype;
	private int Sort;
	private ArrayList<DataEntity> Datalist;

	public int getMtype() {
		return Mtype;
	}

	public void setMtype(int mtype) {
		Mtype = mtype;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	public ArrayList<DataEntity> getDatalist() {
		return Datalist;
	}

	public void setDatalist(ArrayList<DataEntity> datalist) {
		Datalist = datalist;
	}
}
