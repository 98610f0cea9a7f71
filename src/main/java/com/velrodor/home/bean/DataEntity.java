package com.velrodor.home.bean;

import java.io.Serializable;

/**
 * One function item of a home-config group (the entries under "Data" of a GetAppConfig type 1
 * reply). FTpye 0 is a built-in function whose Link is a function id, FTpye 1 a web link.
 */
public class DataEntity implements Serializable {

	private static final long serialVersionUID = 2307916520458236171L;

	private int FTpye;
	private String FunctionName;
	private String Image;
	private String Link;
	private int IsPublic;
	private String ExtApi;
	private String Description;
	private int Sort;
	/** set on the client when the item carries a "new" mark */
	private boolean showtip;

	public int getFTpye() {
		return FTpye;
	}

	public void setFTpye(int fTpye) {
		FTpye = fTpye;
	}

	public String getFunctionName() {
		return FunctionName;
	}

	public void setFunctionName(String functionName) {
		FunctionName = functionName;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public int getIsPublic() {
		return IsPublic;
	}

	public void setIsPublic(int isPublic) {
		IsPublic = isPublic;
	}

	public String getExtApi() {
		return ExtApi;
	}

	public void setExtApi(String extApi) {
		ExtApi = extApi;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	public boolean isShowtip() {
		return showtip;
	}

	public void setShowtip(boolean showtip) {
		this.showtip = showtip;
	}
}
