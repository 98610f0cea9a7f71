/*
 * Maps one saved article to the local Favorite table, and also serves as the element type of the
 * favorite-list reply. Identity depends on TextUrl alone, ignoring case, and equals and hashCode
 * follow that same rule. Collections of favorites therefore drop duplicates by article address,
 * not by row or server id.
 */
package com.velrodor.personal.module;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 收藏的文章。字段名与收藏接口的 JSON 键相同(Title, TextUrl ...); 本地数据库 Favorite 表中
 * UserId(用户 cid)存于 user_id 列, Status 为 1 表示已收藏, 0 表示已取消。
 * 两条收藏的 TextUrl 相同(不分大小写)即视为同一篇。
 */
@Table(name = "Favorite")
public class Favorite implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay compatible while the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Local row key in column _id, kept apart from the Id column.
	 */
	@Id(column = "_id")
	private int _id;
	@Property(column = "Id")
	private String Id;
	@Property(column = "Title")
	private String Title;
	@Property(column = "TextUrl")
	private String TextUrl;
	@Property(column = "ImgUrl")
	private String ImgUrl;
	@Property(column = "ArticleSource")
	private String ArticleSource;
	@Property(column = "ArticleTime")
	private String ArticleTime;
	@Property(column = "MainType")
	private String MainType;
	@Property(column = "ViceType")
	private String ViceType;
	@Property(column = "CreateTime")
	private String CreateTime;
	/**
	 * The field is UserId but the column is user_id, so raw queries on this table must use
	 * user_id.
	 */
	@Property(column = "user_id")
	private String UserId;
	@Property(column = "UserName")
	private String UserName;
	/**
	 * A fresh object holds 0 until set, which reads as cancelled.
	 */
	@Property(column = "Status")
	private int Status;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTextUrl() {
		return TextUrl;
	}

	public void setTextUrl(String textUrl) {
		TextUrl = textUrl;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getArticleSource() {
		return ArticleSource;
	}

	public void setArticleSource(String articleSource) {
		ArticleSource = articleSource;
	}

	public String getArticleTime() {
		return ArticleTime;
	}

	public void setArticleTime(String articleTime) {
		ArticleTime = articleTime;
	}

	public String getMainType() {
		return MainType;
	}

	public void setMainType(String mainType) {
		MainType = mainType;
	}

	public String getViceType() {
		return ViceType;
	}

	public void setViceType(String viceType) {
		ViceType = viceType;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	/**
	 * Only TextUrl is compared; _id, Id, Status and the other fields are ignored. "A/b" and "a/B"
	 * are equal, and two favorites with null TextUrl are equal too.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof Favorite)) {
			return false;
		}
		String other = ((Favorite) o).TextUrl;
		return TextUrl == null ? other == null : TextUrl.equalsIgnoreCase(other);
	}

	@Override
	public int hashCode() {
		// Lower-casing before hashing keeps the hash consistent with the case-insensitive equals:
		// "A/b" and "a/B" both hash as "a/b". A null URL hashes to 0.
		return TextUrl == null ? 0 : TextUrl.toLowerCase().hashCode();
	}
}
