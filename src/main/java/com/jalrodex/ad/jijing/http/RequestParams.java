package com.jalrodex.ad.jijing.http;

/**
 * 旧版页面使用的请求参数，即 loopj 的 RequestParams
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
