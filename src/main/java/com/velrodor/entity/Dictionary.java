/*
 * One entry in the securities dictionary: market code, code, name, and the name's full pinyin and
 * pinyin initials, which give search something to match besides the code.
 */
package com.velrodor.entity;

/**
 * 证券字典：市场代码、代码、名称及名称拼音
 */
public class Dictionary {
	private String _id;
	/**
	 * A short here, while CodeEntity and FlowsReq hold setcode as int, so copying between them
	 * needs a cast.
	 */
	private short setcode;// 市场代码
	private String codestr;// 证券代码
	private String codename;// 证券名称
	/**
	 * The field names with capitals and underscores must stay as they are if the fields are filled
	 * by name from stored or received data.
	 */
	private String CO_N_PY;// 名称全拼
	private String CO_N_PY_SHORT;// 名称拼音首字母

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public short getSetcode() {
		return setcode;
	}

	public void setSetcode(short setcode) {
		this.setcode = setcode;
	}

	public String getCodestr() {
		return codestr;
	}

	public void setCodestr(String codestr) {
		this.codestr = codestr;
	}

	public String getCodename() {
		return codename;
	}

	public void setCodename(String codename) {
		this.codename = codename;
	}

	public String getCO_N_PY() {
		return CO_N_PY;
	}

	public void setCO_N_PY(String CO_N_PY) {
		this.CO_N_PY = CO_N_PY;
	}

	public String getCO_N_PY_SHORT() {
		return CO_N_PY_SHORT;
	}

	public void setCO_N_PY_SHORT(String CO_N_PY_SHORT) {
		this.CO_N_PY_SHORT = CO_N_PY_SHORT;
	}
}
