/*
 * Shows the bundled user service terms page in a WebView under the shared header; the left button
 * gets a back icon and closes the screen.
 */
package com.jalrodex.ad.jijing;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_term);
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        getMainView().getTextView_title().setText("用户服务条款");
        initWebView();
    }

    private void initWebView(){
        WebView webview = (WebView)findViewById(R.id.term);
        WebSettings setting = webview.getSettings();
        // File access lets the WebView load the page from the app's assets below.
        setting.setAllowFileAccess(true);
        setting.setBuiltInZoomControls(true);
        webview.loadUrl("file:///android_asset/agreement.html");
    }
    @Override
    public void clickLeft() {
        finish();
    }

    @Override
    public void clickRight() {

    }
}
