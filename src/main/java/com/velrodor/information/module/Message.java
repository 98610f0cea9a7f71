/*
 * Getter-only list item whose fields are filled by whatever parses the reply into it. Which fields
 * hold values depends on which list the reply came from, and fields a reply leaves out read as
 * null.
 */
package com.velrodor.information.module;

/**
 * 资讯列表项。资讯/稿件/F10 列表用 abs、id、c、t；公司快报列表用 remark、topicId、topicName、createdTime。
 */
public class Message {
	private String abs;
	private String id;
	private String c;
	private String t;
	/**
	 * The company-bulletin fields start here; the news, manuscript and F10 lists use the four
	 * fields above.
	 */
	private String remark;
	private String topicId;
	private String topicName;
	private String createdTime;

	public String getAbs() {
		return abs;
	}

	public String getId() {
		return id;
	}

	public String getC() {
		return c;
	}

	public String getT() {
		return t;
	}

	public String getRemark() {
		return remark;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
