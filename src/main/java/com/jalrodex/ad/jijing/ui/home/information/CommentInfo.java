/*
 * Holds one comment as plain public fields. The static formatting method builds a comment from a
 * server JSON object, and toString writes the fields back out as a JSON string.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import com.alibaba.fastjson.JSONObject;

public class CommentInfo {
    public String content;
    public String createTime;
    public int id;
    public int zanNum;
    public int userId;
    public String userName;
    public int toUserid;
    public String toUserName;
    /**
     * Defaults to 0; neither formatting nor toString touches it.
     */
    public int type = 0;
    public boolean zaned;

    /**
     * fastjson's getIntValue and getBooleanValue give 0 and false for missing keys, and getString
     * gives null. toUserInfo is optional: without it, toUserid stays 0 and toUserName stays null.
     * userInfo is read without a presence check, so the input must contain it.
     */
    public static CommentInfo formatting(JSONObject object) {
        CommentInfo mCommentInfo = new CommentInfo();
        mCommentInfo.id = object.getIntValue("id");
        mCommentInfo.content = object.getString("content");
        mCommentInfo.zaned = object.getBooleanValue("zaned");
        mCommentInfo.createTime = object.getString("createTime");
        mCommentInfo.zanNum = object.getIntValue("zanNum");
        if (object.containsKey("toUserInfo")) {
            mCommentInfo.toUserid = object.getJSONObject("toUserInfo").getIntValue("id");
            mCommentInfo.toUserName = object.getJSONObject("toUserInfo").getString("userName");
        }

        mCommentInfo.userId = object.getJSONObject("userInfo").getIntValue("id");
        mCommentInfo.userName = object.getJSONObject("userInfo").getString("userName");
        return mCommentInfo;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("content", content);
        object.put("createTime", createTime);
        object.put("zanNum", zanNum);
        // The reply target is always written under the key "toUser", even when there is no target
        // (id 0).
        JSONObject temp = new JSONObject();
        temp.put("id", toUserid);
        temp.put("userName", toUserName);
        object.put("toUser", temp);
        temp = new JSONObject();
        temp.put("id", userId);
        temp.put("userName", userName);
        object.put("userInfo", temp);
        object.put("zaned",zaned);
        return object.toJSONString();
    }
}
