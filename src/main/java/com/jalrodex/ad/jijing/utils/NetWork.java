/*
 * Fetches a URL's body as UTF-8 text with a blocking GET and returns null on any failure.
 */
package com.jalrodex.ad.jijing.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 同步网络请求，需在子线程调用
 */
public class NetWork {

    /**
     * GET 取得 url 的内容，失败时返回 null
     */
    public static String getContentFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Any status but 200, such as 404 or a redirect code, returns null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return IOUtils.toString(in, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return and exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
