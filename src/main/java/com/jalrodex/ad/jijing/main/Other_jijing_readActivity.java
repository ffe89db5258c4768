/*
 * Shows one list of talk items fetched over HTTP, with a rotating spinner while a request runs and
 * a refresh button for retries. initView starts one request when the screen is created, and the
 * refresh button starts another. Each request resets isSuccess and starts the spinner, then either
 * sends a GET or, with no network, goes straight to onfinish_isNetwork. The handler's onSuccess
 * parses the reply's "data" array into the shared list and sets a new adapter. Its onFinish calls
 * onfinish, which reads isSuccess and is_Visibility to decide between a timeout toast with a retry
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

import com.jalrodex.ad.jijing.Adapter.jiJingTalkAdapter;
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

public class Other_jijing_readActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Replaced on every successful reply, each time wrapped around the same list object.
     */
    private jiJingTalkAdapter jiJingAdapter;

    private ListView xm_common_lv;
    /**
     * Filled by the response parser and handed to each new adapter; it is cleared only when a
     * reply holds a non-empty array, so other replies leave earlier items in it.
     */
    private List<TalkInfo> list = new ArrayList<TalkInfo>();
    private ImageButton addrefresh;
    /**
     * Reset to false when each request starts and set by onSuccess; onfinish treats the request as
     * failed while it is still false.
     */
    private boolean isSuccess = false;
    /**
     * Set on a success and cleared again when its reply fails to parse. While set, later failures
     * keep the refresh button hidden.
     */
    private boolean is_Visibility = false;

    private LinearLayout rotateimage;
    /**
     * Replaced by each rotateIcon call; rotateimage.clearAnimation stops whichever one is running.
     */
    private Animation animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_jijing_r);
        initView();
    }

    private void initView() {
        rotateimage = (LinearLayout) findViewById(R.id.rotateimage);
        addrefresh = (ImageButton) findViewById(R.id.addrefresh);
        addrefresh.setOnClickListener(this);

        xm_common_lv = (ListView) findViewById(R.id.classlist);
        // The first load starts as soon as the views are bound, so rotateimage and addrefresh must
        // already be found when this runs.
        executeData();

    }

    private void executeData() {

        // Cleared first so that a success flag left by an earlier request cannot hide this
        // request's failure in onfinish.
        isSuccess = false;
        rotateIcon();
        // Without a connection no request is sent; onfinish_isNetwork stops the spinner, shows the
        // retry button and asks the user to check network settings.
        if (CurrentNetWorkState.isNetworkConnected(this)) {//判断是否连接网络
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(20 * 1000);
            // The id query parameter is whatever Constant.id holds when the request is built.
            String url = "http://appbg.example/xmjj/v1/api/other_talk?id=" + Constant.id;
            Log.i("bbb", url);
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // onfinish only reacts when isSuccess is still false at this point.
                    onfinish();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // Both flags are set before parsing, so a reply that fails to parse still
                    // counts as a success for onfinish; the catch below clears only is_Visibility.
                    isSuccess = true;
                    is_Visibility = true;
                    if (content != null) {
                        try {
                            // getJSONArray throws JSONException when "data" is missing or is not
                            // an array, which sends control to the catch.
                            JSONArray array = new JSONObject(content).getJSONArray("data");
                            // An empty array hides the spinner, the retry button and the list
                            // itself and shows a no-content toast; list is not cleared in this
                            // branch.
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
                                    // getString throws JSONException for a missing key, and
                                    // getBoolean also for a value it can't read as a boolean, so
                                    // one bad item ends the loop. Example: with three items whose
                                    // second lacks "zhu", the first is added, the catch shows the
                                    // failure toast, and the adapter below gets one item.
                                    JSONObject jsonObject = (JSONObject) array.get(i);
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
                            // When onfinish runs after this reply it sees isSuccess true, so this
                            // retry button stays visible.
                            addrefresh.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    // Reached after every branch above, including a null reply and a parse error,
                    // so the spinner stops on each success.
                    rotateimage.setVisibility(View.GONE);
                    rotateimage.clearAnimation();
                    // A fresh adapter is set even after a parse error, showing whatever list holds
                    // at that moment.
                    jiJingAdapter = new jiJingTalkAdapter(Other_jijing_readActivity.this, list);
                    xm_common_lv.setAdapter(jiJingAdapter);
                }
            });
        } else {
            Log.d("mine", "ssssssssss");
            onfinish_isNetwork();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addrefresh:
                // executeData calls rotateIcon as well, so each tap loads and starts the animation
                // twice, the second replacing the first.
                addrefresh.setVisibility(View.GONE);
                rotateIcon();
                executeData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle event to JPushInterface; onPause makes the matching call.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Makes the spinner container visible and starts a freshly loaded rotate_more animation with a
     * linear interpolator, so it turns at a steady rate.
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

    private void onfinish() {

        // Example: the first load parses (is_Visibility true) and a later refresh fails: the
        // timeout toast appears, and the retry button shown here is hidden again by the next
        // check.
        if (!isSuccess) {
            Log.d("bbb", "ssssssssss2");
            rotateimage.setVisibility(View.GONE);
            rotateimage.clearAnimation();// clearAnimation 停止动画播放
            addrefresh.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "网络请求超时,请重试...", Toast.LENGTH_SHORT).show();
        }
        // Once an earlier reply was read without a parse error, the refresh button set visible
        // above is hidden again.
        if (!isSuccess && is_Visibility) {

            addrefresh.setVisibility(View.GONE);

        }

    }

    /**
     * 网络未连接时的处理
     */
    private void onfinish_isNetwork() {

        Log.d("bbb", "ssssssssss4");
        // Called just after executeData reset isSuccess, so from there this branch runs each time;
        // it also drops the container's drawing cache.
        if (!isSuccess) {
            Log.d("bbb", "ssssssssss3");
            rotateimage.clearAnimation();// clearAnimation 停止动画播放
            rotateimage.destroyDrawingCache();
            rotateimage.setVisibility(View.GONE);
            addrefresh.setVisibility(View.VISIBLE);
        }
        // Keeps the refresh button hidden after an earlier reply that parsed, as in onfinish.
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
