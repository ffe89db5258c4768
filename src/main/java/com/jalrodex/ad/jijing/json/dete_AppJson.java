/*
 * Filled by parseJSON, which copies three string keys with optString. A missing key leaves ""
 * rather than null.
 */
package com.jalrodex.ad.jijing.json;

import org.json.JSONObject;

/**
 * 系列应用中的一个应用（more_apps/category.json 的 data 元素）
 */
public class dete_AppJson {
    /** 应用名称 */
    public String name = "";
    /** 简介 */
    public String intro = "";
    /** 应用包名，用于 market://details?id= */
    public String download = "";

    public void parseJSON(JSONObject json) {
        name = json.optString("name");
        intro = json.optString("intro");
        download = json.optString("download");
    }
}
