/*
 * Holds one author's profile and builds it from fastjson objects. formatting unwraps a nested
 * author object before reading fields, and toString writes the fields back out as JSON.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import com.alibaba.fastjson.JSONObject;

public class AuthorInfo {
	public int articleNum;
	public int followNum;
	public int id;
	public int isfollow;
	public String nickName;
	public String title;
	public String intro;
	/**
	 * If the object has an author key, fields are read from that nested object by recursion and
	 * the outer keys are ignored. fastjson's getIntValue gives 0 for a missing key, so an absent
	 * count, id or isfollow becomes 0.
	 */
	public static AuthorInfo formatting(JSONObject json){
		AuthorInfo info = new AuthorInfo();
		if(json.containsKey("author")){
			info = formatting(json.getJSONObject("author"));
		}else{
			info.articleNum = json.getIntValue("articleNum");
			info.followNum = json.getIntValue("followNum");
			info.id = json.getIntValue("id");
			info.isfollow = json.getIntValue("isfollow");
			info.nickName = json.getString("nickName");
			info.title = json.getString("title");
			info.intro = json.getString("intro");
		}
		return info;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		json.put("articleNum",articleNum);
		json.put("followNum",followNum);
		json.put("id",id);
		json.put("isfollow",isfollow);
		json.put("nickName",nickName);
		json.put("title",title);
		return json.toJSONString();
	}
}
