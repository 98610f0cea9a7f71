/*
 * Response envelope carrying a single article, rather than a list, in its own nested MsgEntity
 * type with id, title, content and creation date. Both classes offer an empty constructor, which
 * leaves strings null and ints 0, and a full constructor that sets every field at once.
 */
package com.velrodor.FamousInvestorBean;

public class MasterArticleBean {

	public MasterArticleBean(String retCode, String codeMsg, MsgEntity msg) {
		RetCode = retCode;
		CodeMsg = codeMsg;
		Msg = msg;
	}

	public MasterArticleBean() {
	}

	private String RetCode;
	private String CodeMsg;

	/**
	 * Within this class the nested MsgEntity shadows the package-level type of the same name.
	 */
	private MsgEntity Msg;

	public String getRetCode() {
		return RetCode;
	}

	public void setRetCode(String RetCode) {
		this.RetCode = RetCode;
	}

	public String getCodeMsg() {
		return CodeMsg;
	}

	public void setCodeMsg(String CodeMsg) {
		this.CodeMsg = CodeMsg;
	}

	public MsgEntity getMsg() {
		return Msg;
	}

	public void setMsg(MsgEntity Msg) {
		this.Msg = Msg;
	}

	public static class MsgEntity {
		public MsgEntity(int articleId, String title, String articleContent, String createDate) {
			ArticleId = articleId;
			Title = title;
			ArticleContent = articleContent;
			CreateDate = createDate;
		}

		public MsgEntity() {
		}

		private int ArticleId;
		private String Title;
		/**
		 * ArticleContent holds the article body, unlike the package-level row, which carries only
		 * an abstract.
		 */
		private String ArticleContent;
		private String CreateDate;

		public int getArticleId() {
			return ArticleId;
		}

		public void setArticleId(int ArticleId) {
			this.ArticleId = ArticleId;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public String getArticleContent() {
			return ArticleContent;
		}

		public void setArticleContent(String ArticleContent) {
			this.ArticleContent = ArticleContent;
		}

		public String getCreateDate() {
			return CreateDate;
		}

		public void setCreateDate(String CreateDate) {
			this.CreateDate = CreateDate;
		}
	}
}
