/*
 * Plain record for one configuration entry, mapped by the afinal annotations to the SQLite table
 * ConfigData and also filled straight from JSON by Gson. AppConfigRequest builds it in one of two
 * ways. For a version check it sets url, isForce and Notice one field at a time. Otherwise it
 * parses a list of these from a reply and stores each item through DBHelper.
 */
package com.velrodor.config.module;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="ConfigData")
public class ConfigData {
    /**
     * The int key is stored in a column named id rather than _id.
     */
    @Id(column = "id")
	private int _id;
	/**
	 * A default Gson maps JSON keys to these fields by exact name, so these spellings, FTpye
	 * included, must match the reply keys letter for letter.
	 */
	private String ConfigVersion;	
	private String FunctionName;
	private String Image;
	private String Link;
	private String FType;
	private String Description;
	private String FTpye;
	private String IsPublic;	
	private String Sort;
	/**
	 * After parsing, AppConfigRequest overwrites MType and FunctionSort on every row with a single
	 * value read from the enclosing reply, keeping only the digits before the dot, such as 3 from
	 * 3.0.
	 */
	private String MType;
	private String Notice;
	private String FunctionSort;  
	private String ExtApi;
	private String url;
	private boolean isForce;
	

	public boolean isForce() {
		return isForce;
	}
	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	
	public String getNotice() {
		return Notice;
	}
	public void setNotice(String notice) {
		Notice = notice;
	}
	public String getConfigVersion() {
		return ConfigVersion;
	}
	public void setConfigVersion(String configVersion) {
		ConfigVersion = configVersion;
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
	public String getFType() {
		return FType;
	}
	public void setFType(String fType) {
		FType = fType;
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
	public String getFTpye() {
		return FTpye;
	}
	public void setFTpye(String fTpye) {
		FTpye = fTpye;
	}
	public String getIsPublic() {
		return IsPublic;
	}
	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}
	public String getSort() {
		return Sort;
	}
	public void setSort(String sort) {
		Sort = sort;
	}
	public String getMType() {
		return MType;
	}
	public void setMType(String mType) {
		MType = mType;
	}
	public String getFunctionSort() {
		return FunctionSort;
	}
	public void setFunctionSort(String functionSort) {
		FunctionSort = functionSort;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}	

}
