package com.jalrodex.ad.jijing.http;

/**
 * 旧版页面使用的异步请求客户端，即 loopj 的 AsyncHttpClient（setTimeout、get、post 均沿用）
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
