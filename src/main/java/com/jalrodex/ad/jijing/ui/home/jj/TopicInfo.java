/*
 * Holds one practice topic. formatting builds it from a server JSON item, and toString writes it
 * back under the same keys so it can pass between screens as an intent string. The round trip is
 * not exact: toString writes my_position under "position", while formatting reads "position" into
 * the string field position and resets my_position to -1. type is the client's own kind, read from
 * "myType", and typeServe keeps the server's "type" as a string.
 */
package com.jalrodex.ad.jijing.ui.home.jj;

import com.alibaba.fastjson.JSONObject;

public class TopicInfo {
	
	public int type;//1:口语 2:写作
	public String typeServe;
	/**题目id*/
	public int hjkyId;
	public int qfid;
	/**
	 * Filled from the "position" key, which in JSON produced by toString holds the list index from
	 * my_position.
	 */
	public String position;
	/**
	 * 题目*/
	public String content;
	public String lastTime;
	/**浏览次数*/
	public int browseCount;
	/**练习次数*/
	public int done;
	public int qindex;
	public int zan;
	public String title;
	/**
	 * -1 after formatting until the list screen sets the item's index.
	 */
	public int my_position;
	/**
	 * The default holds only for objects not built by formatting; formatting overwrites it with
	 * the "keys" value, which is null when that key is absent.
	 */
	public String keys = "暂无";
	public int forecastId;
	public int questionBankId;
	public String translation;
	public String tags;
	public String tagIds;
	public String teacher_sample = "暂无";
	public int teacher_sampleId;
	public int teacher_sampleIndex;
	public int teacher_audioId;
	public String teacher_audioUrl;
	public String teacher_audioLength;
	public int teacher_audioIndex;
	public String dateTime;
	public boolean isTitleTime;
	public int myPracticeCount;
	
	public static TopicInfo formatting(JSONObject json){
		TopicInfo topicInfo = new TopicInfo();
		// Reads only the first teacher audio ("a1") and the first sample ("s1"), and calls
		// containsKey on both the "audios" and "samples" objects.
		JSONObject json_audios = json.getJSONObject("audios");
		if (json_audios.containsKey("a1")) {
			JSONObject json_teacher = json_audios.getJSONObject("a1");
			// Copies audio fields only when "a1" serialises to a non-empty string; otherwise the
			// ids stay 0 and the strings stay null.
			if (json_teacher != null && json_teacher.toJSONString() != null && !json_teacher.toJSONString().equals("")) {
				topicInfo.teacher_audioId = json_teacher.getIntValue("id");
				topicInfo.teacher_audioUrl = json_teacher.getString("audioUrl");
				topicInfo.teacher_audioIndex = json_teacher.getIntValue("audioIndex");
				topicInfo.teacher_audioLength = json_teacher.getString("audioLength");
			}
		}
		JSONObject json_sample = json.getJSONObject("samples");
		if (json_sample.containsKey("s1")) {
			JSONObject json_samples = json_sample.getJSONObject("s1");
			if (json_samples != null && json_samples.toJSONString() != null && !json_samples.toJSONString().equals("")) {
				topicInfo.teacher_sampleId = json_samples.getIntValue("id");
				topicInfo.teacher_sample = json_samples.getString("sample");
				topicInfo.teacher_sampleIndex = json_samples.getIntValue("sampleIndex");
			}
		}
		topicInfo.forecastId = json.getIntValue("forecastId");
		topicInfo.questionBankId = json.getIntValue("questionBankId");
		topicInfo.translation = json.getString("translation");
		topicInfo.keys = json.getString("keys");
		topicInfo.tags = json.getString("tags");
		topicInfo.tagIds = json.getString("tagIds");
		topicInfo.content = json.getString("content");
		topicInfo.lastTime = json.getString("lastTime");
		topicInfo.browseCount = json.getIntValue("browseCount");
		topicInfo.hjkyId = json.getIntValue("hjkyId");
		topicInfo.done = json.getIntValue("done");
		topicInfo.qfid = json.getIntValue("qfid");
		topicInfo.qindex = json.getIntValue("qindex");
		topicInfo.zan = json.getIntValue("zan");
		// A missing title or position falls back to a fixed title or an empty string, while
		// missing numeric keys become 0 through getIntValue.
		topicInfo.title = json.containsKey("title") ? json.getString("title") : "口语机经练习";
		topicInfo.position = json.containsKey("position") ? json.getString("position") : "";
		topicInfo.my_position = -1;
		topicInfo.dateTime = json.getString("dateTime");
		topicInfo.typeServe = json.getString("type");
		topicInfo.type = json.getIntValue("myType");
		return  topicInfo;
	}
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		json.put("hjkyId", hjkyId);
		json.put("myType", type);
		json.put("type", typeServe);
		json.put("content", content);
		json.put("lastTime", lastTime);
		json.put("browseCount", browseCount);
		json.put("done", done);
		json.put("qfid", qfid);
		json.put("qindex", qindex);
		json.put("zan", zan);
		json.put("title", title);
		// Writes my_position, not the parsed position string, so a topic serialised from the list
		// carries its list index.
		json.put("position", my_position);
		json.put("keys", keys);
		json.put("forecastId", forecastId);
		json.put("questionBankId", questionBankId);
		json.put("translation", translation);
		json.put("tags", tags);
		json.put("tagIds", tagIds);
		// The "audios" and "samples" objects are always written, even with default values, so
		// formatting finds both on the next parse.
		JSONObject jsonAudio = new JSONObject();
		jsonAudio.put("id", teacher_audioId);
		jsonAudio.put("audioUrl", teacher_audioUrl);
		jsonAudio.put("audioIndex", teacher_audioIndex);
		jsonAudio.put("audioLength", teacher_audioLength);
		JSONObject object = new JSONObject();
		object.put("a1", jsonAudio);
		json.put("audios", object);
		JSONObject jsonSample = new JSONObject();
		jsonSample.put("id", teacher_sampleId);
		jsonSample.put("sample", teacher_sample);
		jsonSample.put("sampleIndex", teacher_sampleIndex);
		JSONObject object2 = new JSONObject();
		object2.put("s1", jsonSample);
		json.put("samples", object2);
		return json.toJSONString();
	}
}
