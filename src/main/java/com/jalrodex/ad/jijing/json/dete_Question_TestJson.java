/*
 * Holds one speaking or writing question, read by parseJSON from a JSONObject with optString so
 * that absent keys become "".
 */
package com.jalrodex.ad.jijing.json;

import org.json.JSONObject;

/**
 * 一道口语或写作题（talk_all / write_all 的 data 元素）；未给出的字段为 ""
 */
public class dete_Question_TestJson {
    public String Title = "";
    /** 题目概要 */
    public String Summary = "";
    /** 题目内容（HTML） */
    public String Content = "";
    /** 翻译（HTML） */
    public String Translation = "";
    /** 范文（HTML） */
    public String Essay = "";
    /** 音频地址，只有口语题有 */
    public String audio = "";

    /**
     * @param kind 1 口语，2 写作
     */
    public void parseJSON(JSONObject json, int kind) {
        Title = json.optString("title");
        Summary = json.optString("summary");
        Content = json.optString("content");
        Translation = json.optString("translation");
        Essay = json.optString("essay");
        // Writing items skip the audio key, so audio keeps whatever it held before; on a new
        // object that is "".
        if (kind == 1) {
            audio = json.optString("audio");
        }
    }
}
