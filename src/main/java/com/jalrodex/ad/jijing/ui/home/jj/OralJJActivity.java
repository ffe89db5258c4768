/*
 * Lists oral or written practice topics fetched from the server and lets the user open one in a
 * practice screen. The intent extra "type" (1 by default, or 2) picks the question count, the
 * screen title, the server-side type code, the share link and which practice activity a tap opens.
 * onCreate sets these, then calls init to wire the views and a TopicAdapter that shows half the
 * list at a time, then calls getList. Each successful response (first load or pull-to-refresh)
 * rebuilds topicInfos, sets the share title, configures sharing and relabels the two radio
 * buttons. The radio group switches the adapter between the two halves.
 */
package com.jalrodex.ad.jijing.ui.home.jj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.share.ShareUtils;
import com.utils.Logger;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.PracticeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.writing.WritingPracticeActivity;

import java.util.ArrayList;

public class OralJJActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PullToRefreshView.OnHeaderRefreshListener {

    private RadioButton rbtn_last;
    private RadioButton rbtn_next;
    private ListView listView;
    private TopicAdapter adapter;
    private TextView tv_date;
    private ArrayList<TopicInfo> topicInfos = new ArrayList<>();
    private PullToRefreshView mPullToRefreshView;
    private String mShareTitle;
    /**
     * Sent as endQbIndex in the list request, so it caps how many questions are asked for;
     * onCreate sets it per type.
     */
    private int count = 60;
    /**
     * Activity-side kind: 1 opens PracticeActivity and 2 opens WritingPracticeActivity. Any other
     * value keeps count at 60 but sends server type 1 and makes taps start nothing.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = OralJJActivity.class.getSimpleName();
        setContentView(R.layout.activity_oraljj);
        // type and count must be set before getList runs, because the request parameters are built
        // from them.
        type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                count = 60;
                getMainView().getTextView_title().setText("最新口语机经核心60题");
                break;
            case 2:
                count = 30;
                getMainView().getTextView_title().setText("写作机经练习");
                break;
            default:
                break;
        }
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        getMainView().getButton_right().setBackgroundResource(R.drawable.icon_share);
        // init has to run before getList, since the response callbacks use mPullToRefreshView,
        // tv_date, the radio buttons and the adapter.
        init();
        getList();
    }

    /**
     * Runs only from a successful list response, so mShareTitle already holds the exam dates when
     * the share text is built; the share URL's endQbIndex matches count for the same type.
     */
    private void initShare() {
        ShareUtils ins = ShareUtils.getInstance();
        type = getIntent().getIntExtra("type", 1);
        ins.init(this);
        switch (type) {
            case 1:
                ins.setUrl("http://web.example/jj/sns?startQbIndex=1&endQbIndex=60&type=0", this);
                ins.setTitleAndContent(mShareTitle, "口语机经60题", this);
                count = 60;
                getMainView().getTextView_title().setText("最新口语机经核心60题");
                break;
            case 2:
                count = 30;
                ins.setUrl("http://web.example/jj/sns?startQbIndex=1&endQbIndex=30&type=1", this);
                ins.setTitleAndContent(mShareTitle, "写作机经30题", this);
                getMainView().getTextView_title().setText("写作机经练习");
                break;
            default:
                break;
        }
        ins.share(this, getMainView().getButton_right());
    }

    /**
     * Maps the activity type to the server's code (1 becomes 0, anything else becomes 1). For
     * example, type 2 requests type=1, startQbIndex=1, endQbIndex=30.
     */
    private void getList() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        if (type == 1) {
            params.put("type", 0);
        } else {
            params.put("type", 1);
        }
        params.put("startQbIndex", 1);
        params.put("endQbIndex", count);
        AsyncHttpClientWrapper.get("http://web.example/jj/list"
                , params
                , new AppAsyncHttpResponseHandler(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull-to-refresh header once the request ends, so the spinner
                        // does not stay up after either a first load or a refresh.
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }

                    @Override
                    public void Success(JSONObject json) {
                        // The payload is used only when the handler's flag equals 1; otherwise the
                        // current list stays as it is.
                        if (flag == 1) {
                            Logger.save(OralJJActivity.this, "xxx.txt", json.toJSONString());
                            String ftime1 = json.getString("ftime1");
                            String ftime2 = json.getString("ftime2");
                            String ftime3 = json.getString("ftime3");
                            // The three ftime values are joined with no separator into one title,
                            // which is shown in tv_date and reused as the share title and the
                            // "shareTitle" extra.
                            mShareTitle = "针对" + ftime1 + ftime2 + ftime3 + "三次考试";
                            tv_date.setText(mShareTitle);
                            initShare();
                            JSONArray array = json.getJSONArray("items");
                            // Clearing refills the same list object the adapter holds, so a
                            // refresh replaces the rows rather than appending to them.
                            topicInfos.clear();
                            for (int i = 0; i < array.size(); i++) {
                                TopicInfo topicInfo = TopicInfo.formatting(array.getJSONObject(i));
                                if (type == 1) {
                                    topicInfo.title = "最新口语机经";
                                    topicInfo.type = 1;
                                } else {
                                    topicInfo.title = "写作机经";
                                    topicInfo.type = 2;
                                }
                                // The item's index in the list; it reaches the practice screens
                                // as "position".
                                topicInfo.my_position = i;
                                topicInfos.add(topicInfo);
                            }
                            // Leaves the adapter's offset unchanged, so the half picked on the
                            // radio group stays in view after a refresh.
                            adapter.setStartCount(adapter.getStartCount());
                            adapter.setList(topicInfos);
                            // Labels follow the adapter's split. With 60 items they read "1-30"
                            // and "31-60"; with 7 items they read "1-3" and "4-7".
                            rbtn_last.setText("1-" + topicInfos.size() / 2);
                            rbtn_next.setText(topicInfos.size() / 2 + 1 + "-" + topicInfos.size());
                        }
                    }
                });
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down repeats the same request, built from the current type and count.
        getList();
    }

    private void init() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        rbtn_last = (RadioButton) findViewById(R.id.rbtn_last);
        rbtn_next = (RadioButton) findViewById(R.id.rbtn_next);
        tv_date = (TextView) findViewById(R.id.tv_date);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new TopicAdapter(this);
        // With a split count of 2 the adapter shows size/2 rows starting at its start offset, so
        // one radio button shows each half.
        adapter.setSplitCount(2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The TopicInfo comes from the tag getView sets on the row, not from position,
                // because position does not count the adapter's start offset.
                TopicInfo info = (TopicInfo) view.getTag(R.id.view_position_tag);
                Intent intent = new Intent();
                switch (type) {
                    case 1:
                        intent.setClass(OralJJActivity.this, PracticeActivity.class);
                        // The topic travels as the JSON from TopicInfo.toString, which
                        // TopicInfo.formatting can parse back.
                        intent.putExtra("topic", info.toString());
                        intent.putExtra("shareTitle", mShareTitle);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(OralJJActivity.this, WritingPracticeActivity.class);
                        intent.putExtra("topic", info.toString());
                        intent.putExtra("shareTitle", mShareTitle);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_last:
                adapter.setStartCount(0);
                adapter.notifyDataSetChanged();
                break;
            case R.id.rbtn_next:
                // The second half starts at size/2. With 60 items that is index 30, so rows show
                // items 31 to 60.
                adapter.setStartCount(topicInfos.size() / 2);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void clickLeft() {
        finish();
    }

    @Override
    public void clickRight() {

    }

    @Override
    public void onClick(View v) {
    }
}
