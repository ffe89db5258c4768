/*
 * The home fragment that shows a notice board, the upcoming exam dates and three buttons into
 * other screens. onCreate sets the layout, binds five TextViews, wires the buttons and then fires
 * two independent GET requests. Their callbacks write into the bound TextViews, so initViews has
 * to run before the requests. The board callback builds coloured spans over the numbers of
 * questions that were hit.
 */
package com.jalrodex.ad.jijing.ui.home.jj;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.activity.JJListActivity;

public class JJFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These are bound in initViews and written only from the two request callbacks.
     */
    private TextView mTV_ac_date, mTV_ky_hit_info, mTV_xz_hit_info, mTV_next_date, mTV_next_exam_date;
    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_home);
        getMainView().getTextView_title().setText("小马机经");
        initViews();
        initEvents();
        getBoardInfo();
        getNextExamDate();
    }

    private void initEvents() {
        findViewById(R.id.kyjj).setOnClickListener(this);
        findViewById(R.id.xzjj).setOnClickListener(this);
        findViewById(R.id.hjky).setOnClickListener(this);
    }

    private void initViews() {
        mTV_ac_date = (TextView) findViewById(R.id.ac_date);
        mTV_ky_hit_info = (TextView) findViewById(R.id.ky_hit_info);
        mTV_xz_hit_info = (TextView) findViewById(R.id.xz_hit_info);
        mTV_next_date = (TextView) findViewById(R.id.next_date);
        mTV_next_exam_date = (TextView) findViewById(R.id.next_exam_date);
    }

    private void getNextExamDate() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        AsyncHttpClientWrapper.get("http://api.example/jj/getNewForecast", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void Success(JSONObject json) {
                if (this.flag == 1) {
                    // The three forecast times are joined with commas in the fixed order ftime1,
                    // ftime2, ftime3.
                    mTV_next_exam_date.setText(json.getString("ftime1") + "," + json.getString("ftime2") + ","
                            + json.getString("ftime3"));
                }
            }
        });
    }

    private void getBoardInfo() {
        RequestParams params = AsyncHttpClientWrapper.getNullParams();
        AsyncHttpClientWrapper.get("http://api.example/notice/getNewNotice", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void Success(JSONObject json) {
                if (this.flag == 1) {
                    JSONObject noticesJson = json.getJSONObject("notices");
                    String ac_date = noticesJson.getString("examTime");
                    // Keeps the first five characters of examTime, so a shorter value would throw
                    // here.
                    mTV_ac_date.setText(ac_date.substring(0, 5) + "日考试公告");
                    JSONArray array = json.getJSONArray("hitQuestions");
                    // The array is copied into strings; indices 0 and 1 feed the speaking line and
                    // index 2 feeds the writing line, so at least three entries are needed.
                    String[] nums = new String[array.size()];
                    array.toArray(nums);
                    SpannableString ky_hitInfo = new SpannableString("口语命中了第" + nums[0]+"题，第" + nums[1] + "题");
                    ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.board_yellow));
                    ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.board_yellow));
                    // Offset 6 is the length of the prefix "口语命中了第". With nums[0] = "12", the
                    // first span covers characters 6 to 8. The second span starts after the three
                    // characters "题，第", at 6 + 2 + 3 = 11, and runs for the length of nums[1].
                    ky_hitInfo.setSpan(span1, 6, nums[0].length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ky_hitInfo.setSpan(span2, nums[0].length() + 6 + 3, nums[0].length() + 6 + 3 + nums[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTV_ky_hit_info.setText(ky_hitInfo);
                    SpannableString xz_hitInfo = new SpannableString("写作命中了第" + nums[2] + "题");
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.board_yellow));
                    // The writing prefix "写作命中了第" is also 6 characters long, so the span covers
                    // exactly the text of nums[2].
                    xz_hitInfo.setSpan(span, 6, nums[2].length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTV_xz_hit_info.setText(xz_hitInfo);
                    mTV_next_date.setText("下一期机经会在" + noticesJson.getString("notice") + "更新");
                }
            }
        });
    }
    @Override
    public void clickLeft() {
    }

    @Override
    public void clickRight() {
    }

    /**
     * Each button opens its own screen: kyjj opens JJListActivity with type 0, xzjj opens
     * OralJJActivity with type 2, and hjky opens GoldOralActivity with no extras.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kyjj:
                Intent intent = new Intent(getActivity(), JJListActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.xzjj:
                Intent intent1 = new Intent(getActivity(), OralJJActivity.class);
                intent1.putExtra("type", 2);
                startActivity(intent1);
                break;
            case R.id.hjky:
                startActivity(new Intent(getActivity(), GoldOralActivity.class));
                break;
            default:
                break;
        }
    }
}
