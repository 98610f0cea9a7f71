/*
 * Describes one screening model from the config response. Every field, including the stock count
 * and the star rank, is kept as a string, so callers must parse them, and a half-star rank like
 * 3.5 needs floating-point parsing.
 */
package com.velrodor.choose.bean;

/**
 * 一键选股的一个选股模型(getConfig?type=YJXG 返回的 models 项)
 */
public class OneKeyTargetBean {
	/** 模型ID */
	private String m_id;
	/** 模型名称 */
	private String m_name;
	/** 模型类型说明 */
	private String m_type;
	/** 模型描述 */
	private String m_desc;
	/** 选出的股票数 */
	private String c;
	/** 星级，可为半星，如 3.5 */
	private String rank;

	public String getM_id() {
		return m_id;
	}
	public void setM_id(String m_id) {
		this.m_id = m_id;
	}
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
	public String getM_type() {
		return m_type;
	}
	public void setM_type(String m_type) {
		this.m_type = m_type;
	}
	public String getM_desc() {
		return m_desc;
	}
	public void setM_desc(String m_desc) {
		this.m_desc = m_desc;
	}
	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
}
