/*
 * parseJSON copies the title and detail keys with optString, so a missing key yields "" rather
 * than null.
 */
package com.jalrodex.ad.jijing.json;

import org.json.JSONObject;

/**
 * 一条经典加试（all_classic.json 的 data 元素）
 */
public class dete_TrtalJson {
    /** 标题 */
    public String Title = "";
    /** 内容（HTML） */
    public String Detail = "";

    public void parseJSON(JSONObject json) {
        Title = json.optString("title");
        Detail = json.optString("detail");
    }
}
