/*
 * Lists the user's corrected practice items. onCreate sets up the title bar, binds CorrectAdapter
 * to mCorrectList, then requests the list. On a success flag, the response's items array is parsed
 * into MyCorrect objects that replace the list's contents, and the count and rows refresh;
 * otherwise the response's msg, if any, is shown as a toast.
 */
package com.jalrodex.ad.jijing.ui.home.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.utils.TimeTools;
import com.obrora.RatingStar;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.adapter.UniversalAdapter;
import com.jalrodex.ad.jijing.adapter.UniversalViewHolder;
import com.jalrodex.ad.jijing.ui.home.me.bean.MyCorrect;
import com.jalrodex.ad.jijing.ui.home.me.bean.XbPractice;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的批改
 */
public class MyCorrectActivity extends BaseActivity {

    private ListView mLV_correct;
    private TextView mTV_correct_num;
    private List<MyCorrect> mCorrectList = new ArrayList<MyCorrect>();
    private CorrectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_correct);
        initTitleBar();
        // Must run before the request, because the response callback writes to mTV_correct_num and
        // mAdapter.
        initViews();
        getMyCorrectList();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        getMainView().getTextView_title().setText("我的批改");
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
    }

    private void initViews() {
        mTV_correct_num = (TextView) findViewById(R.id.tv_correct_num);
        mLV_correct = (ListView) findViewById(R.id.lv_correct);
        mAdapter = new CorrectAdapter(this, mCorrectList, R.layout.item_my_correct);
        mLV_correct.setAdapter(mAdapter);
    }

    /**
     * 请求批改列表
     */
    private void getMyCorrectList() {
        // Parameters come from AsyncHttpClientWrapper.getParams, and no extra fields are added for
        // this request.
        RequestParams params = AsyncHttpClientWrapper.getParams();
        AsyncHttpClientWrapper.get("http://api.practice.example/jjtraining/myCorrect", params,
                new AppAsyncHttpResponseHandler(this) {
                    @Override
                    public void Success(JSONObject data) {
                        // flag comes from AppAsyncHttpResponseHandler; 1 takes the list branch,
                        // and any other value falls to the msg check.
                        if (flag == 1) {
                            // The list is refilled in place because the adapter holds this same
                            // list object; assigning a new list to the field would leave the
                            // adapter on the old one.
                            mCorrectList.clear();
                            mCorrectList.addAll(JSON.parseArray(data.getJSONArray("items").toJSONString(), MyCorrect.class));
                            // Example: five parsed items give the text 共5条批改.
                            mTV_correct_num.setText("共" + mCorrectList.size() + "条批改");
                            mAdapter.notifyDataSetChanged();
                        } else if (data.containsKey("msg")) {
                            CommonTools.showShortToast(getApplicationContext(), data.getString("msg"));
                        }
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
     * Fills an item_my_correct row from a MyCorrect and its xbPractice. The question text is
     * always set, followed by either a pending state or the teacher's time, score and comment.
     */
    private class CorrectAdapter extends UniversalAdapter<MyCorrect> {

        public CorrectAdapter(Context context, List<MyCorrect> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        protected void fillViewWithData(UniversalViewHolder holder, MyCorrect item, int position) {
            XbPractice practice = item.xbPractice;
            TextView tv_question = holder.getView(R.id.tv_question);
            TextView tv_time = holder.getView(R.id.tv_time);
            RatingStar rating_star = holder.getView(R.id.rating_star);
            TextView tv_score = holder.getView(R.id.tv_score);
            TextView tv_comment = holder.getView(R.id.tv_comment);
            tv_question.setText(item.question);
            //pgType为0时还没有批改
            if (practice.pgType == 0) {
                tv_time.setText("练习时间：" + item.answerTime);
                rating_star.setStarNum(0);
                tv_score.setText("等待老师批改");
                tv_comment.setText("");
                return;
            }
            tv_time.setText("批改时间：" + TimeTools.getTime(practice.pgTime));
            //综合得分0-5分，星级取整
            rating_star.setStarNum(Math.round(NumberUtils.toFloat(practice.comprehensiveScore)));
            tv_score.setText("综合得分：" + practice.comprehensiveScore);
            tv_comment.setText("老师点评：" + practice.pgComment);
        }
    }
}
