/*
 * Holds one article record as ten public string fields. The constructor fills them together, and
 * they can be read or changed directly or through the matching getters and setters.
 */
package com.velrodor.find.module;

public class ArticleBean {
    /**
     * Arguments come in the same order the fields are declared and are stored as given, with no
     * null, format or length check. Flags such as IsGuangGui and IsTianGui and the time in Ctime
     * stay plain strings, so any parsing falls to the caller.
     */
    public ArticleBean(String articleId, String researcherId, String content
            , String ContentImg , String state , String ctime, String IsGuangGui, String IsTianGui,  String title, String LinkUrl) {
        super();
        this.ArticleId = articleId ;
        this.ResearcherId = researcherId;
        this.Content = content ;
        this.ContentImg = ContentImg ;
        this.State = state  ;
        this.Ctime = ctime ;
        this.IsGuangGui =   IsGuangGui ;
        this.IsTianGui =  IsTianGui ;
        this.Title =title  ;
        this.LinkUrl =LinkUrl ;
    }

    /**
     * 文章id
     */
   public String ArticleId;
    /**
     * 研究员id
     */
   public String ResearcherId ;

    /**
     * 文章内容
     */
    public String Content;

    /**
     * 文章内容图片
     */
    public String ContentImg;
    /**
     * 状态
     */
    public String State;

    /**
     * 入库时间
     */
    public String Ctime;

    /**
     * 是否广贵区
     */
    public String IsGuangGui;

    /**
     * 是否天贵区
     */
    public String IsTianGui  ;

    /**
     * 标题
     */
    public String Title;

    /**
     * 对应连接
     */
    public String LinkUrl;

    /**
     * Because the fields are public, these accessors and direct field access read and write the
     * same storage; each setter replaces only its own field and accepts null.
     */
    public String getArticleId() {
        return ArticleId;
    }

    public void setArticleId(String articleId) {
        this.ArticleId = articleId;
    }

    public String getResearcherId() {
        return ResearcherId;
    }

    public void setResearcherId(String researcherId) {
        this.ResearcherId = researcherId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getContentImg() {
        return ContentImg;
    }

    public void setContentImg(String contentImg) {
        this.ContentImg = contentImg;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        this.State = state;
    }

    public String getCtime() {
        return Ctime;
    }

    public void setCtime(String ctime) {
        this.Ctime = ctime;
    }

    public String getIsGuangGui() {
        return IsGuangGui;
    }

    public void setIsGuangGui(String isGuangGui) {
        this.IsGuangGui = isGuangGui;
    }

    public String getIsTianGui() {
        return IsTianGui;
    }

    public void setIsTianGui(String isTianGui) {
        this.IsTianGui = isTianGui;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.LinkUrl = linkUrl;
    }
}
