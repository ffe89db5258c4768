/*
 * A serializable article record that nests an article type and an author, filled either through
 * the all-arguments constructor or from JSON with Gson. The String overload of parseJson relies on
 * Gson alone, so nested objects missing from the JSON stay null. The JsonObject overload parses
 * the whole object first and then parses "author" and "articleType" again on their own. It puts a
 * default-constructed instance in place of any key that is absent. The remaining members are plain
 * accessors and a debug toString.
 */
package com.jalrodex.ad.jijing.ui.home.information.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrodex.ad.jijing.annotation.CustomAnnotation;

import java.io.Serializable;

public class MyArticleInfo implements Serializable {
    @CustomAnnotation
    public MyArticleType articleType;
    @CustomAnnotation
    public MyAuthor author;
    /**
     * Like the other counters here, this is taken as-is from JSON or the constructor, with no
     * range check.
     */
    public int browseNum; // 浏览量
    public int collectionNum;
    public int commentNum;
    public String cover;
    public String dateTime;
    public int id;

    public int isDraft;
    public String lable;
    public int showCover;
    public String title;
    /**
     * This numeric time sits beside the text dateTime, and nothing here converts one into the
     * other.
     */
    public long updateTime;
    public int zanNum;
    public String aummary;
    public String videoLink;

    /**
     * Stores every argument directly, with no validation, copying or defaulting, so null nested
     * objects stay null.
     */
    public MyArticleInfo(MyArticleType articleType, MyAuthor author, int browseNum, int collectionNum, int commentNum, String cover, String dateTime, int id, int isDraft, String lable, int showCover, String title, long updateTime, int zanNum, String aummary, String videoLink) {
        this.articleType = articleType;
        this.author = author;
        this.browseNum = browseNum;
        this.collectionNum = collectionNum;
        this.commentNum = commentNum;
        this.cover = cover;
        this.dateTime = dateTime;
        this.id = id;
        this.isDraft = isDraft;
        this.lable = lable;
        this.showCover = showCover;
        this.title = title;
        this.updateTime = updateTime;
        this.zanNum = zanNum;
        this.aummary = aummary;
        this.videoLink = videoLink;


    }

    /**
     * Uses no fallback for nested objects: JSON without "author" yields an instance whose author
     * is null, unlike the JsonObject overload.
     */
    public static MyArticleInfo parseJson(String json) {
        return new Gson().fromJson(json, MyArticleInfo.class);
    }

    /**
     * Parses the full object first and then overrides the two nested fields, so the rest of the
     * record comes from the first fromJson call.
     */
    public static MyArticleInfo parseJson(JsonObject jsonObject) {
        Gson gson = new Gson();
        MyArticleInfo info = gson.fromJson(jsonObject, MyArticleInfo.class);
        MyAuthor author;
        MyArticleType articleType;
        // has() is true even when the key holds an explicit JSON null, and Gson then returns null,
        // so only a missing key gets the default instance.
        if (jsonObject.has("author")) {
            author = gson.fromJson(jsonObject.get("author"), MyAuthor.class);
        } else {
            author = new MyAuthor();
        }
        if (jsonObject.has("articleType")) {
            articleType = gson.fromJson(jsonObject.get("articleType"), MyArticleType.class);
        } else {
            articleType = new MyArticleType();
        }
        // These setters replace whatever the first full parse put into the two fields, which is
        // why the fallbacks above take effect.
        info.setArticleType(articleType);
        info.setAuthor(author);

        return info;
    }

    public MyArticleType getArticleType() {
        return articleType;
    }

    public void setArticleType(MyArticleType articleType) {
        this.articleType = articleType;
    }

    public MyAuthor getAuthor() {
        return author;
    }

    public void setAuthor(MyAuthor author) {
        this.author = author;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsDraft() {
        return isDraft;
    }

    public void setIsDraft(int isDraft) {
        this.isDraft = isDraft;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public int getShowCover() {
        return showCover;
    }

    public void setShowCover(int showCover) {
        this.showCover = showCover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public String getAummary() {
        return aummary;
    }

    public void setAummary(String aummary) {
        this.aummary = aummary;
    }

    /**
     * Gson can use this no-argument constructor to create instances when it parses.
     */
    public MyArticleInfo() {
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    /**
     * Nested objects print through their own toString; string fields are wrapped in single quotes
     * and show as 'null' when unset.
     */
    @Override
    public String toString() {
        return "MyArticleInfo{" +
                "articleType=" + articleType +
                ", author=" + author +
                ", browseNum=" + browseNum +
                ", collectionNum=" + collectionNum +
                ", commentNum=" + commentNum +
                ", cover='" + cover + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", id=" + id +
                ", isDraft=" + isDraft +
                ", lable='" + lable + '\'' +
                ", showCover=" + showCover +
                ", title='" + title + '\'' +
                ", updateTime=" + updateTime +
                ", zanNum=" + zanNum +
                ", aummary='" + aummary + '\'' +
                ", videoLink='" + videoLink + '\'' +
                '}';
    }
}
