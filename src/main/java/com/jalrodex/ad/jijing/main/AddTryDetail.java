/*
 * In onCreate, reads both strings from the launching intent, sets the title view and hands the
 * detail to WebviewUtil.getLocalWV to render in the web view. The back button closes the screen.
 */
package com.jalrodex.ad.jijing.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.utils.WebviewUtil;

/**
 * 一条经典加试：标题（extra "classic_title"）和内容（extra "classic_detail"，HTML）
 */
public class AddTryDetail extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_try_detail);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("classic_title"));
        WebviewUtil.getLocalWV((WebView) findViewById(R.id.wv_detail), getIntent().getStringExtra("classic_detail"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            // Called right after finish so the slide animations replace the default exit
            // transition.
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        }
    }
}
