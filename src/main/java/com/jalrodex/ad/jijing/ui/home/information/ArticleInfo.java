/*
 * Holds one article as flat fields: formatting() builds it from server JSON, and toString() writes
 * it back as JSON. Both turn the flat fields into the nested articleType and author objects, or
 * back again.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import com.alibaba.fastjson.JSONObject;

/**
 * 这里保存的客户和服务器交互的对象
 * 该对象用于进行数据的传输
 */
public class ArticleInfo {

    //文章的分类
    public String articleTypeName;
    //文章分类的ID
    public int articleTypeId;

    //作者姓名
    public String authorName;
    //作者ID
    public int authorId;

    /**
     * Field name and JSON key are both spelled "aummary" in this class.
     */
    public String aummary;

    //浏览量
    public int browseNum;
    //收藏量
    public int collectionNum;
    //该日期专门用于收藏日期，不属于任何的对象
    public String collectionTime;
    //评论量
    public int commentNum;
    //封面
    public String cover;
    //文章的唯一ID
    public int id;
    //是否为草稿
    public int isDraft;
    //文章发表`更新时间日期
    public String dateTime;
    //文章的标签
    public String lable;
    //是否显示封面
    public int showCover;
    //文章的标题
    public String title;
    //更新时间
    public String updateTime;
    //点赞量
    public int zanNum;

    @Override
    public String toString() {
        // collectionTime is not written out, so an object rebuilt from this string loses it.
        JSONObject json = new JSONObject();
        JSONObject type = new JSONObject();
        type.put("name", articleTypeName);
        type.put("id", articleTypeId);
        json.put("articleType", type);
        JSONObject author = new JSONObject();
        author.put("nickName", authorName);
        author.put("id", authorId);
        json.put("author", author);
        json.put("aummary", aummary);
        json.put("browseNum", browseNum);
        json.put("collectionNum", collectionNum);
        json.put("commentNum", commentNum);
        json.put("cover", cover);
        json.put("id", id);
        json.put("isDraft", isDraft);
        json.put("dateTime", dateTime);
        json.put("lable", lable);
        json.put("showCover", showCover);
        json.put("title", title);
        json.put("updateTime", updateTime);
        json.put("zanNum", zanNum);
        return json.toJSONString();
    }

    public static ArticleInfo formatting(JSONObject json) {
        // A wrapper object holding "article" is parsed from that inner object, then dateTime and
        // collectionTime are taken from the wrapper; the wrapper's dateTime replaces the inner one
        // even when it is absent, since getString then returns null.
        if (json.containsKey("article")) {
            ArticleInfo info = formatting(json.getJSONObject("article"));
            info.dateTime = json.getString("dateTime");
            info.collectionTime = json.getString("collectionTime");
            return info;
        } else {
            ArticleInfo info = new ArticleInfo();
            // Without "articleType" the name stays null and the id 0; "author" below is handled
            // the same way.
            if (json.containsKey("articleType")) {
                JSONObject articleType = json.getJSONObject("articleType");
                info.articleTypeName = articleType.getString("name");
                info.articleTypeId = articleType.getIntValue("id");
            }
            if (json.containsKey("author")) {
                JSONObject author = json.getJSONObject("author");
                info.authorName = author.getString("nickName");
                info.authorId = author.getIntValue("id");
            }
            // getIntValue returns 0 for a missing key, while the getString calls below return
            // null.
            info.browseNum = json.getIntValue("browseNum");
            info.collectionNum = json.getIntValue("collectionNum");
            info.commentNum = json.getIntValue("commentNum");
            info.id = json.getIntValue("id");
            info.isDraft = json.getIntValue("isDraft");
            info.showCover = json.getIntValue("showCover");
            info.zanNum = json.getIntValue("zanNum");

            info.cover = json.getString("cover");
            info.lable = json.getString("lable");
            info.title = json.getString("title");
            info.updateTime = json.getString("updateTime");
            info.dateTime = json.getString("dateTime");
            info.aummary = json.getString("aummary");
            // When present, "acid" and "auid" override the id and authorId read above; for example
            // {"id":5,"acid":9} gives id 9.
            if (json.containsKey("acid")) {
                info.id = json.getIntValue("acid");
            }
            if (json.containsKey("auid")) {
                info.authorId = json.getIntValue("auid");
            }

            return info;
        }
    }
}
