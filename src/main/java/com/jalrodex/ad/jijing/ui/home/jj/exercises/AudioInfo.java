/*
 * Holds one recorded audio answer, with its owner and its listen and like counters. formatting
 * builds it from a fastjson object and toString writes it back out as a JSON string.
 */
package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import com.alibaba.fastjson.JSONObject;

public class AudioInfo {
    public int zan;
    public String audioUrl;
    public int taid;
    public String userNickName;
    public int listened;
    public int questionId;
    public boolean zaned;
    public String trainingTime;
    public int qfid;
    public String userHead;
    public int hjkyId;
    public boolean opened;
    public int audioLength;

    public AudioInfo() {

    }

    /**
     * Copies each field by its key. fastjson's getIntValue and getBooleanValue give 0 and false
     * for absent keys and getString gives null, so a missing key does not throw. questionId is not
     * read here, so it keeps its default of 0.
     */
    public static AudioInfo formatting(JSONObject json) {
        AudioInfo info = new AudioInfo();
        info.audioLength = json.getIntValue("audioLength");
        info.hjkyId = json.getIntValue("hjkyId");
        info.listened = json.getIntValue("listened");
        info.opened = json.getBooleanValue("opened");
        info.qfid = json.getIntValue("qfid");
        info.taid = json.getIntValue("taid");
        info.zan = json.getIntValue("zan");
        info.zaned = json.getBooleanValue("zaned");
        info.audioUrl = json.getString("audioUrl");
        info.trainingTime = json.getString("trainingTime");
        info.userHead = json.getString("userHead");
        info.userNickName = json.getString("userNickName");
        return info;
    }

    @Override
    public String toString() {
        // Puts all thirteen fields, questionId included, into a new JSONObject and returns its
        // JSON text.
        JSONObject json = new JSONObject();
        json.put("audioLength", audioLength);
        json.put("audioUrl", audioUrl);
        json.put("hjkyId", hjkyId);
        json.put("listened", listened);
        json.put("opened", opened);
        json.put("qfid", qfid);
        json.put("questionId", questionId);
        json.put("taid", taid);
        json.put("trainingTime", trainingTime);
        json.put("userHead", userHead);
        json.put("userNickName", userNickName);
        json.put("zan", zan);
        json.put("zaned", zaned);

        return json.toJSONString();

    }
}
