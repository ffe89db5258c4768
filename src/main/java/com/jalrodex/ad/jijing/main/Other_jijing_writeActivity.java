/*
 * Shows a list of write items fetched over HTTP, with a rotating spinner while a request runs and
 * a refresh button for retries. initView starts the first request and each refresh tap starts
 * another through httpClient. httpClient starts the spinner and resets isSuccess, then sends a
 * GET, or calls onfinish_isNetwork when there is no connection. The handler's onSuccess parses the
 * reply's "data" array into the shared list and sets a new jiJingWriteAdapter. Its onFinish then
 * lets onfinish use isSuccess and is_Visibility to pick between a timeout toast with a retry
 * button and keeping that button hidden.
 */
package com.jalrodex.ad.jijing.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.jijing.Adapter.jiJingWriteAdapter;
import com.jalrodex.ad.jijing.Info.TalkInfo;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.constant.Constant;
import com.jalrodex.ad.jijing.http.AsyncHttpClient;
import com.jalrodex.ad.jijing.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.jijing.http.CurrentNetWorkState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Other_jijing_writeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * A new instance is set on the list after every successful reply, always over the same list
     * object.
     */
    private jiJingWriteAdapter writeAdapter;

    private ListView xm_common_lv;
    /**
     * Shared by the parser and every adapter built from it; only a reply with a non-empty array
     * clears it first.
     */
    private List<TalkInfo> list = new ArrayList<TalkInfo>();
    private ImageButton addrefresh;
    /**
     * Reset by httpClient and set by onSuccess; onfinish shows the timeout toast and retry button
     * only while it is still false.
     */
    private boolean isSuccess = false;
    /**
     * True once a reply has been read without a parse error; a parse error clears it again. It
     * suppresses the retry button on later failures.
     */
    private boolean is_Visibility = false;

    private LinearLayout rotateimage;
    /**
     * Holds the animation most recently started by rotateIcon; clearAnimation on rotateimage stops
     * it.
     */
    private Animation animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_jijing_w);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    private void initView() {
        rotateimage = (LinearLayout) findViewById(R.id.rotateimage);
        addrefresh = (ImageButton) findViewById(R.id.addrefresh);
        addrefresh.setOnClickListener(this);

        xm_common_lv = (ListView) findViewById(R.id.classlist_w);
        // The views must be bound before this first request, since it starts the spinner and the
        // handlers change their visibility.
        httpClient();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addrefresh:
                // httpClient starts the spinner itself too, so a tap loads and starts the
                // animation twice, the second replacing the first.
                addrefresh.setVisibility(View.GONE);
                rotateIcon();
                httpClient();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle event to JPushInterface; onPause makes the matching call.
        JPushInterface.onResume(this);
    }

    /**
     * Shows the spinner container and starts a newly loaded rotate_more animation; the linear
     * interpolator keeps the rotation speed steady.
     */
    public void rotateIcon() {
        rotateimage.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        rotateimage.startAnimation(animation);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void httpClient() {
        rotateIcon();
        // Reset for every request so that onfinish judges this request alone, not an earlier one
        // that succeeded.
        isSuccess = false;
        // With no connection no request is made; onfinish_isNetwork stops the spinner and shows
        // the retry button and the network toast.
        if (CurrentNetWorkState.isNetworkConnected(this)) {
            Log.d("mine", "3333333333");
            AsyncHttpClient client = new AsyncHttpClient();
            // 20 * 1000 gives 20000; a request that ends without onSuccess setting isSuccess gets
            // the timeout toast in onfinish.
            client.setTimeout(20 * 1000);
            // The id query parameter is taken from Constant.id at the moment the request is built.
            String url = "http://appbg.example/xmjj/v1/api/other_write?id=" + Constant.id;
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // onfinish reacts only when isSuccess is still false here.
                    onfinish();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // Both flags are set before parsing, so even a reply that fails to parse
                    // counts as success for onfinish; the catch clears only is_Visibility.
                    isSuccess = true;
                    is_Visibility = true;
                    if (content != null) {
                        try {
                            // getJSONArray throws JSONException when "data" is absent or not an
                            // array, which jumps to the catch.
                            JSONArray array = new JSONObject(content).getJSONArray("data");
                            // An empty array hides the spinner, the retry button and the list view
                            // and shows the no-content toast; list keeps what it held.
                            if ((null == array) || (array.length() == 0)) {
                                rotateimage.setVisibility(View.GONE);
                                rotateimage.clearAnimation();
                                addrefresh.setVisibility(View.GONE);
                                xm_common_lv.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "暂未发布内容", Toast.LENGTH_SHORT).show();
                            } else {
                                // Refilled from this reply alone: a retry after a failed parse must
                                // not show the items of the earlier attempt again.
                                list.clear();
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    TalkInfo talkInfo = new TalkInfo();
                                    JSONObject jsonObject = (JSONObject) array.get(i);
                                    // getString throws JSONException for a missing key, and
                                    // getBoolean also for a value it can't read as a boolean, so
                                    // one bad item ends the loop. Example: with four items where
                                    // the third has no "dou", two are added, the failure toast
                                    // shows, and the adapter below lists those two.
                                    String summary = jsonObject.getString("summary");
                                    talkInfo.setSummary(summary);
                                    Boolean zhan = jsonObject.getBoolean("zhan");
                                    if (null != zhan) {
                                        talkInfo.setZhan(zhan);
                                    }
                                    Boolean zhu = jsonObject.getBoolean("zhu");
                                    if (null != zhu) {
                                        talkInfo.setZhu(zhu);
                                    }
                                    Boolean dou = jsonObject.getBoolean("dou");
                                    if (null != dou) {
                                        talkInfo.setDou(dou);
                                    }
                                    list.add(talkInfo);
                                }
                            }
                        } catch (JSONException e) {
                            is_Visibility = false;
                            rotateimage.setVisibility(View.GONE);
                            rotateimage.clearAnimation();
                            // onfinish sees isSuccess true after this reply, so this retry button
                            // stays visible.
                            addrefresh.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    // Reached after every branch above, including a null reply, so the spinner
                    // always stops once a reply arrives.
                    rotateimage.setVisibility(View.GONE);
                    rotateimage.clearAnimation();
                    // Set even after a parse error, so the list shows whatever items list holds at
                    // this point.
                    writeAdapter = new jiJingWriteAdapter(Other_jijing_writeActivity.this, list);
                    xm_common_lv.setAdapter(writeAdapter);
                }
            });
        } else {
            Log.d("bbb", "zhixing daole me !!!");
            onfinish_isNetwork();
        }
    }

    private void onfinish() {

        // Example: an earlier reply parsed (is_Visibility true) and this request fails: the
        // spinner stops, the timeout toast shows, and the retry button set visible here is hidden
        // again just below.
        if (!isSuccess) {
            rotateimage.setVisibility(View.GONE);
            rotateimage.clearAnimation();// clearAnimation 停止动画播放
            addrefresh.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "网络请求超时,请重试...", Toast.LENGTH_SHORT).show();
        }
        // After an earlier reply that parsed, this hides the retry button again, even though this
        // request failed.
        if (!isSuccess && is_Visibility) {
            addrefresh.setVisibility(View.GONE);

        }

    }

    /**
     * 网络未连接时的处理
     */
    private void onfinish_isNetwork() {

        Log.d("bbb", "hhhhhhhhh");
        // httpClient has just reset isSuccess, so from there this branch always runs; it also
        // drops the container's drawing cache.
        if (!isSuccess) {
            Log.d("bbb", "zzzzzzzzzzz");
            rotateimage.clearAnimation();// clearAnimation 停止动画播放
            rotateimage.destroyDrawingCache();
            rotateimage.setVisibility(View.GONE);
            addrefresh.setVisibility(View.VISIBLE);

        }
        // Same rule as onfinish: after an earlier reply that parsed, no retry button.
        if (!isSuccess && is_Visibility) {
            addrefresh.setVisibility(View.GONE);
        }
        // Shown on every call, whatever the flags hold.
        Toast.makeText(getApplicationContext(), "请检查网络设置", Toast.LENGTH_SHORT).show();
    }


    @SuppressLint("SimpleDateFormat")
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(new Date());
        return currentDate;
    }

}
