/*
 * Response envelope holding a return code, a code message and a list of author rows of its own
 * nested type. The fields and accessors are plain, and the nested rows describe an author profile
 * with contact data, counters and a head picture address. Nothing here validates or converts
 * values: strings may stay null and ints stay 0 when no value is set.
 */
package com.velrodor.FamousInvestorBean;

import java.util.List;

/**
 * 用名先知 全用列表
 */
public class FamousManListBean {

	private String RetCode;
	private String CodeMsg;

	/**
	 * Inside this class the simple name MsgEntity means the nested type below, not the
	 * package-level article row.
	 */
	private List<MsgEntity> Msg;

	public void setRetCode(String RetCode) {
		this.RetCode = RetCode;
	}

	public void setCodeMsg(String CodeMsg) {
		this.CodeMsg = CodeMsg;
	}

	public void setMsg(List<MsgEntity> Msg) {
		this.Msg = Msg;
	}

	public String getRetCode() {
		return RetCode;
	}

	public String getCodeMsg() {
		return CodeMsg;
	}

	public List<MsgEntity> getMsg() {
		return Msg;
	}

	/**
	 * Nested row type sharing its simple name with com.velrodor.FamousInvestorBean.MsgEntity, so
	 * imports decide which one a caller gets. Sex and Moblie are strings here, while FamouseManMsg
	 * uses int and Long.
	 */
	public static class MsgEntity {
		/**
		 * ID and UserId are separate ints; ID identifies the row and UserId the linked user.
		 */
		private int ID;
		private int UserId;
		private String UserName;
		private String MasterName;
		private String Sex;
		private String Moblie;
		private String Email;
		private String QQ;
		private String QuacerType;
		private String PersonalProfile;
		/**
		 * IsSign and State are raw ints with no range check; whatever value is set is returned
		 * unchanged.
		 */
		private int IsSign;
		private int ArticleTotal;
		/**
		 * Counters default to 0 when the data never sets them.
		 */
		private int FansTotal;
		private int State;
		private String CensorUser;
		private String HeadPic;
		/**
		 * CreateDate is kept as the raw string; any date parsing is left to callers.
		 */
		private String CreateDate;
		private int LastNewsID;

		public void setID(int ID) {
			this.ID = ID;
		}

		public void setUserId(int UserId) {
			this.UserId = UserId;
		}

		public void setUserName(String UserName) {
			this.UserName = UserName;
		}

		public void setMasterName(String MasterName) {
			this.MasterName = MasterName;
		}

		public void setSex(String Sex) {
			this.Sex = Sex;
		}

		public void setMoblie(String Moblie) {
			this.Moblie = Moblie;
		}

		public void setEmail(String Email) {
			this.Email = Email;
		}

		public void setQQ(String QQ) {
			this.QQ = QQ;
		}

		public void setQuacerType(String QuacerType) {
			this.QuacerType = QuacerType;
		}

		public void setPersonalProfile(String PersonalProfile) {
			this.PersonalProfile = PersonalProfile;
		}

		public void setIsSign(int IsSign) {
			this.IsSign = IsSign;
		}

		public void setArticleTotal(int ArticleTotal) {
			this.ArticleTotal = ArticleTotal;
		}

		public void setFansTotal(int FansTotal) {
			this.FansTotal = FansTotal;
		}

		public void setState(int State) {
			this.State = State;
		}

		public void setCensorUser(String CensorUser) {
			this.CensorUser = CensorUser;
		}

		public void setHeadPic(String HeadPic) {
			this.HeadPic = HeadPic;
		}

		public void setCreateDate(String CreateDate) {
			this.CreateDate = CreateDate;
		}

		public void setLastNewsID(int LastNewsID) {
			this.LastNewsID = LastNewsID;
		}

		public int getID() {
			return ID;
		}

		public int getUserId() {
			return UserId;
		}

		public String getUserName() {
			return UserName;
		}

		public String getMasterName() {
			return MasterName;
		}

		public String getSex() {
			return Sex;
		}

		public String getMoblie() {
			return Moblie;
		}

		public String getEmail() {
			return Email;
		}

		public String getQQ() {
			return QQ;
		}

		public String getQuacerType() {
			return QuacerType;
		}

		public String getPersonalProfile() {
			return PersonalProfile;
		}

		public int getIsSign() {
			return IsSign;
		}

		public int getArticleTotal() {
			return ArticleTotal;
		}

		public int getFansTotal() {
			return FansTotal;
		}

		public int getState() {
			return State;
		}

		public String getCensorUser() {
			return CensorUser;
		}

		public String getHeadPic() {
			return HeadPic;
		}

		public String getCreateDate() {
			return CreateDate;
		}

		public int getLastNewsID() {
			return LastNewsID;
		}
	}
}
