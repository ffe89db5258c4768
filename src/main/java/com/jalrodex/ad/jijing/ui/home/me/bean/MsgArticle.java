/*
 * Reads an article embedded in a message, whose JSON uses its own key names, and converts it into
 * the MyArticleInfo type that the article screens use.
 */
package com.jalrodex.ad.jijing.ui.home.me.bean;

import com.google.gson.Gson;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleType;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyAuthor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 消息中的文章，解析后转换为 MyArticleInfo
 */
public class MsgArticle {

	/**
	 * Gson fills these fields by matching JSON keys to field names, so renaming any of them, for
	 * example nick_name or show_cover, stops that value from being read.
	 */
	public int acid;

	public String articleTypeName;

	public int auid;

	public int browseNum;

	public int colNum;

	public int accNum;

	public int is_draft;

	public String lable;

	public String nick_name;

	public int show_cover;

	public String title;

	public String updateTime;

	public int zanNum;

	public String aummary;

	public String cover;
	
	public int isCollection;


	public int isFollow;

	public static MyArticleInfo parseJson(String json) {
		MyArticleInfo info = new MyArticleInfo();
		Gson gson = new Gson();
		// Keys are then mapped by hand: acid becomes the article id, auid and nick_name form a new
		// author, colNum becomes collectionNum and accNum becomes commentNum.
		MsgArticle msg = gson.fromJson(json, MsgArticle.class);
		info.articleType = new MyArticleType();
		info.articleType.name = msg.articleTypeName;
		info.author = new MyAuthor();
		info.author.id = msg.auid;
		info.author.nickName = msg.nick_name;
		info.browseNum = msg.browseNum;
		info.collectionNum = msg.colNum;
		info.commentNum = msg.accNum;
		info.cover = msg.cover;
		info.id = msg.acid;
		info.isDraft = msg.is_draft;
		info.lable = msg.lable;
		info.showCover = msg.show_cover;
		info.title = msg.title;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			// The text must fit the year-month-day hour:minute:second pattern and is stored as
			// epoch milliseconds. On a ParseException the trace is printed and updateTime keeps
			// the value MyArticleInfo starts with.
			info.updateTime = sdf.parse(msg.updateTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		info.zanNum = msg.zanNum;
		info.aummary = msg.aummary;
		return info;
	}
}
