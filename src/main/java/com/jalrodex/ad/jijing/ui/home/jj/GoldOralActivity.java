/*
 * A screen that lists up to 80 spoken-practice questions under a horizontal strip of tag filters.
 * onCreate seeds the tag list with a local "全部" entry (id -1), binds the views, and then starts
 * two async requests. getList fills mAllQuestions and shows it through setQuestionData, while
 * getTagList appends server tags after the seed and refreshes the strip. Tapping a tag filters
 * mAllQuestions into mQuestions and moves the highlight through the shared classifyPosition.
 * Tapping a question opens SpokenPracticeActivity with that question.
 */
package com.jalrodex.ad.jijing.ui.home.jj;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.net.JJAsynHttpResponseHandler;
import com.obrora.HorizontalListView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.factory.BeanFactoryImpl;
import com.jalrodex.ad.jijing.ui.home.jj.activity.SpokenPracticeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.adapter.QuestionAdapter;
import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;

import java.util.ArrayList;
import java.util.List;

public class GoldOralActivity extends BaseActivity {

    private HorizontalListView lv_classify;
    private ListView lv_topic;

    private ClassifyAdapter classifyAdapter;// 分类适配器
    public QuestionAdapter mAdapter;// 题目适配器

    /**
     * Index into tags of the highlighted strip entry; it starts at 0, which is the locally seeded
     * "全部" tag.
     */
    private int classifyPosition = 0;

    /**
     * Holds the full server result, which every filter pass reads from; mQuestions is a reused
     * buffer for the filtered subset.
     */
    private ArrayList<JJQuestion> mAllQuestions = new ArrayList<>();
    private ArrayList<JJQuestion> mQuestions = new ArrayList<>();
    private ArrayList<Tag> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getMainView().getTextView_title().setText("黄金口语80题");

        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        getMainView().getButton_right().setVisibility(View.GONE);

        setContentView(R.layout.activity_goldoral);

        // The seed is added before getTagList runs, so it always stays at index 0 and its id of -1
        // acts as the "show all" sentinel checked in the strip's click handler.
        Tag tagAll = new Tag();
        tagAll.id = -1;
        tagAll.tagText = "全部";
        tagAll.tagType = 0;
        tags.add(tagAll);

        // init must run before the requests, because their callbacks use classifyAdapter and
        // lv_topic.
        init();
        getList();
        getTagList();
    }

    private void getTagList() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("type", 0);
        AsyncHttpClientWrapper.get("http://api.example/tag/find", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject json) {
                // Tags are appended only when the handler's flag is 1; otherwise the strip keeps
                // just the seed entry.
                if (this.flag == 1) {
                    JSONArray array = json.getJSONArray("tags");
                    // Server tags are appended after the seed without any duplicate check, so
                    // strip positions map one-to-one onto tags indices.
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonItem = array.getJSONObject(i);
                        Tag tag = new Tag();
                        tag.id = jsonItem.getIntValue("id");
                        tag.tagText = jsonItem.getString("tagText");
                        tag.tagType = jsonItem.getIntValue("tagType");
                        tags.add(tag);
                    }
                    classifyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getList() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        // tagId 0 is sent, and the screen filters the returned questions by tag itself in the
        // strip handler.
        params.put("tagId", 0);
        params.put("startQbIndex", 1);
        params.put("endQbIndex", 80);
        AsyncHttpClientWrapper.post("http://api.example/hjky/list", params, new JJAsynHttpResponseHandler(this) {
            @Override
            public void Success(JsonObject json) {
                if (RESPONSE_CODE == 1) {
                    JsonArray array = json.get("items").getAsJsonArray();
                    // Clearing first makes a repeated load replace the list instead of appending
                    // to it.
                    mAllQuestions.clear();
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject jsonItem = array.get(i).getAsJsonObject();
                        JJQuestion question = new BeanFactoryImpl().parseJson(jsonItem, JJQuestion.class);
                        mAllQuestions.add(question);
                    }
                    setQuestionData(mAllQuestions);
                }
            }
        });
    }

    /**
     * The adapter is created once with mAllQuestions, and each later call swaps in the given list
     * and row count, then reattaches and refreshes it.
     */
    public void setQuestionData(List<JJQuestion> questions) {
        if (mAdapter == null) {
            mAdapter = new QuestionAdapter(this, mAllQuestions, R.layout.item_question);
        }
        // The row count follows the list passed in: a filter that matches 3 of 80 questions shows
        // 3 rows.
        mAdapter.setCount(questions.size());
        mAdapter.setData(questions);
        lv_topic.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void init() {
        lv_classify = (HorizontalListView) findViewById(R.id.lv_classify);
        classifyAdapter = new ClassifyAdapter();
        lv_classify.setAdapter(classifyAdapter);
        lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classifyPosition = position;
                // mQuestions may be the list the adapter currently holds, so it is emptied and
                // refilled in place before setQuestionData is called again.
                mQuestions.clear();

                int tagId = tags.get(position).id;
                if (tagId == -1) {
                    setQuestionData(mAllQuestions);
                } else {
                    for (JJQuestion question : mAllQuestions) {
                        // This is an exact string match: for tag id 3 the value "3" matches, but
                        // "3,5" does not.
                        if (question.tagIds.equals("" + tagId)) {
                            mQuestions.add(question);
                        }
                    }
                    setQuestionData(mQuestions);
                }
                // Redraws the strip so getView restyles the entry at the new classifyPosition.
                classifyAdapter.notifyDataSetChanged();
            }
        });
        lv_topic = (ListView) findViewById(R.id.lv_topic);
        lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoldOralActivity.this, SpokenPracticeActivity.class);
                // The question comes from the adapter, so the position maps into the list
                // currently shown, filtered or not.
                intent.putExtra("question", mAdapter.getItem(position));
                intent.putExtra("type", SpokenPracticeActivity.HJKY);
                intent.putExtra("title", "黄金口语");
                startActivity(intent);
            }
        });
    }

    @Override
    public void clickLeft() {
        finish();
    }

    @Override
    public void clickRight() {

    }

    /**
     * Backed directly by tags, so items added by getTagList show up after notifyDataSetChanged;
     * item ids are simply positions.
     */
    class ClassifyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Tag getItem(int arg0) {
            return tags.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Inflates a fresh row for every call, so the selected or unselected styling is always
            // applied from scratch.
            convertView = View.inflate(GoldOralActivity.this, R.layout.lv_item_classify, null);
            TextView tv_classify = (TextView) convertView.findViewById(R.id.tv_classify);
            Tag tag = tags.get(position);
            // Only the entry at classifyPosition gets the pressed background and accent text;
            // every other entry gets the normal background and grey text.
            if (classifyPosition == position) {
                tv_classify.setTextColor(Color.argb(0xff, 0x07, 0xb0, 0xf8));
                tv_classify.setBackgroundResource(R.drawable.tab_bg_pressed);
            } else {
                tv_classify.setTextColor(Color.argb(0xff, 0x75, 0x75, 0x75));
                tv_classify.setBackgroundResource(R.drawable.tab_bg_nor);
            }
            tv_classify.setText(tag.tagText);
            return convertView;
        }
    }

    /**
     * A holder for one strip entry, filled either from the tag/find response or by the local seed
     * in onCreate.
     */
    class Tag {
        public int id; //标签序号
        public String tagText;// 标签名称
        public int tagType; //标签类型
    }
}
