/*
 * Holds the decoded single sign-on reply: a success flag, an error message and the list of linked
 * third-party accounts. Each account is a nested OpenArr holding platform, platform user id and
 * nickname.
 */
package com.velrodor.personal.module;

import java.util.List;

/**
 * 单点登录(SSO)接口解密后的应答: result, errormsg, 以及已绑定的第三方账号 open_arr。
 */
public class SSOResp {
	/**
	 * Primitive boolean, so it reads false until set.
	 */
	private boolean result;
	private String errormsg;
	/**
	 * The field keeps the JSON key open_arr, while its accessors use the camel-case name OpenArr.
	 * It stays null until set.
	 */
	private List<OpenArr> open_arr;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public List<OpenArr> getOpenArr() {
		return open_arr;
	}

	public void setOpenArr(List<OpenArr> openArr) {
		this.open_arr = openArr;
	}

	/**
	 * 一个已绑定的第三方账号: 平台(open_apply), 平台用户 id(open_id), 昵称。
	 */
	public static class OpenArr {
		/**
		 * Same platform codes as CenterItem.openApply.
		 */
		private String open_apply;
		private String open_id;
		private String nickname;

		public String getOpen_apply() {
			return open_apply;
		}

		public void setOpen_apply(String open_apply) {
			this.open_apply = open_apply;
		}

		public String getOpen_id() {
			return open_id;
		}

		public void setOpen_id(String open_id) {
			this.open_id = open_id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}
