/*
 * Represents a signed-in account. The annotated fields map to the User table, one row per account.
 * The same class also receives the decoded login reply, so it carries reply status fields and
 * lists of Rights, MemberType and BP entries. The static containRights reads the current user from
 * PersonalCenterApp, not from the instance it is called on.
 */
package com.velrodor.personal.module;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.util.DateUtil;

/**
 * 登录用户(游客时 is_visitor 为 1)。数据库 User 表保存一行一个账号; 登录应答(解密后的 JSON)
 * 也直接读成本类, 其中 result/err_code/err_msg/retcode 为应答状态, rights/member_type/bp 为
 * 权限列表(另存在 Rights/MemberType/BP 表中)。
 */
@Table(name = "User")
public class User implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay compatible while the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	@Id(column = "id")
	private int id;
	@Property(column = "uid")
	private String uid;
	@Property(column = "pwd")
	private String pwd;
	@Property(column = "token")
	private String token;
	@Property(column = "cid")
	private String cid;
	@Property(column = "dv")
	private String dv;
	@Property(column = "rd")
	private String rd;
	@Property(column = "hqrights")
	private String hqrights;
	@Property(column = "t")
	private String t;
	@Property(column = "hqrtime")
	private String hqrtime;
	@Property(column = "nickname")
	private String nickname;
	@Property(column = "piclink")
	private String piclink;
	/**
	 * An int flag; a fresh object holds 0, meaning not a visitor.
	 */
	@Property(column = "is_visitor")
	private int is_visitor;

	// 应答状态
	private boolean result;
	/**
	 * Error details of the login reply, stored as text.
	 */
	private String err_code;
	private String err_msg;
	private String retcode;

	// 权限
	private List<Rights> rights;
	private List<MemberType> member_type;
	/**
	 * These three lists stay null until set, and containRights handles a null rights list.
	 */
	private List<BP> bp;

	/**
	 * 当前用户是否有某项权限: 有该编号的权限且其到期日在今天之后。
	 */
	public static boolean containRights(String rightID) {
		// Uses the user held by PersonalCenterApp. If getUSER() returns null this line throws, so
		// callers need a current user first.
		List<Rights> list = PersonalCenterApp.getUSER().getRights();
		// A missing list or a null id means no access, not an error.
		if (list == null || rightID == null) {
			return false;
		}
		Date now = new Date();
		// Duplicate entries for the same mid are all checked, and one unexpired entry is enough.
		for (Rights r : list) {
			if (rightID.equals(r.getMid())) {
				// A null end_date is skipped without parsing. A null result from str2Date is
				// treated the same way below.
				Date end = r.getEnd_date() == null ? null : DateUtil.str2Date(r.getEnd_date(), "yyyy-MM-dd");
				// The check is strict: an end time equal to now, or before it, does not grant the
				// right.
				if (end != null && end.after(now)) {
					return true;
				}
			}
		}
		return false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getDv() {
		return dv;
	}

	public void setDv(String dv) {
		this.dv = dv;
	}

	public String getRd() {
		return rd;
	}

	public void setRd(String rd) {
		this.rd = rd;
	}

	public String getHqrights() {
		return hqrights;
	}

	public void setHqrights(String hqrights) {
		this.hqrights = hqrights;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getHqrtime() {
		return hqrtime;
	}

	public void setHqrtime(String hqrtime) {
		this.hqrtime = hqrtime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPiclink() {
		return piclink;
	}

	public void setPiclink(String piclink) {
		this.piclink = piclink;
	}

	public int getIs_visitor() {
		return is_visitor;
	}

	public void setIs_visitor(int is_visitor) {
		this.is_visitor = is_visitor;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getErr_code() {
		return err_code;
	}

	public void setErr_code(String err_code) {
		this.err_code = err_code;
	}

	public String getErr_msg() {
		return err_msg;
	}

	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}

	public String getRetcode() {
		return retcode;
	}

	/**
	 * The setter is named setRet_code while the getter is getRetcode, so callers must use this
	 * exact name.
	 */
	public void setRet_code(String retcode) {
		this.retcode = retcode;
	}

	public List<Rights> getRights() {
		return rights;
	}

	public void setRights(List<Rights> rights) {
		this.rights = rights;
	}

	public List<MemberType> getMember_type() {
		return member_type;
	}

	public void setMember_type(List<MemberType> member_type) {
		this.member_type = member_type;
	}

	public List<BP> getBp() {
		return bp;
	}

	public void setBp(List<BP> bp) {
		this.bp = bp;
	}
}
