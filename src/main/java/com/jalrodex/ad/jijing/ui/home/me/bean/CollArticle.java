/*
 * Holds one collected article as ArticleAdapter shows it: the wrapped MyArticleInfo plus the
 * collection details, exposed both as public fields and through getters and setters.
 */
package com.jalrodex.ad.jijing.ui.home.me.bean;

import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;

public class CollArticle {

	public MyArticleInfo article;
	public long collectionTime;
	/**
	 * dateTime is shown exactly as stored in the row's time view, with no formatting applied.
	 */
	public String dateTime;
	public int hjkyId;
	public int objType;
	public int qfid;

	public CollArticle() {
		super();
	}

	/**
	 * collectionTime arrives as an int and is widened into the long field, so values beyond the
	 * int range can only be stored through the field itself or setCollectionTime.
	 */
	public CollArticle(MyArticleInfo article, int collectionTime, String dateTime, int hjkyId, int objType, int qfid) {
		super();
		this.article = article;
		this.collectionTime = collectionTime;
		this.dateTime = dateTime;
		this.hjkyId = hjkyId;
		this.objType = objType;
		this.qfid = qfid;
	}

	public MyArticleInfo getArticle() {
		return article;
	}

	public void setArticle(MyArticleInfo article) {
		this.article = article;
	}

	public long getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(long collectionTime) {
		this.collectionTime = collectionTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getHjkyId() {
		return hjkyId;
	}

	public void setHjkyId(int hjkyId) {
		this.hjkyId = hjkyId;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public int getQfid() {
		return qfid;
	}

	public void setQfid(int qfid) {
		this.qfid = qfid;
	}

	@Override
	public String toString() {
		return "CollArticle [article=" + article + ", collectionTime=" + collectionTime + ", dateTime=" + dateTime
				+ ", hjkyId=" + hjkyId + ", objType=" + objType + ", qfid=" + qfid + "]";
	}

}
