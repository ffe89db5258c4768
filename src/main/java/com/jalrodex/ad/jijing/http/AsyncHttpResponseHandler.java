/*
 * Adapts loopj's TextHttpResponseHandler to a one-argument onSuccess that subclasses override; the
 * status code and headers are dropped.
 */
package com.jalrodex.ad.jijing.http;

import org.apache.http.Header;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 旧版回调：成功时在创建它的线程（主线程）上先调 onSuccess(String)，再调 onFinish()；
 * 失败（含超时）只调 onFinish()
 */
public class AsyncHttpResponseHandler extends TextHttpResponseHandler {

    public void onSuccess(String content) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onSuccess(responseString);
    }

    /**
     * Left empty, so no error text or exception reaches subclasses.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }
}
