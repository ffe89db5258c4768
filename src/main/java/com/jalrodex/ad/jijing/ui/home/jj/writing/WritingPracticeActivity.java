/*
 * Topic detail screen for one writing question, with its header, a share button, a favourite
 * toggle and three tabs (practice, shared essays, my essays). onCreate parses the "topic" extra
 * into the public info field, sets up sharing, fills the header and adds the tab fragments, which
 * read info in their onAttach. It then queries whether the topic is a favourite and records a
 * browse. The fragments call setMyShareCount and setShareCount to label their tabs, and
 * onActivityResult raises the "my essays" count after WritingActivity returns RESULT_OK.
 */
package com.jalrodex.ad.jijing.ui.home.jj.writing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.share.ShareUtils;
import com.utils.CommonTools;
import com.obrora.CollectButton;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragmentActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

public class WritingPracticeActivity extends BaseFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * The fragments copy this reference in onAttach, so it must be assigned before initFragment
     * adds them.
     */
    public TopicInfo info;
    private TextView tv_classify, tv_num, tv_content, tv_count_look, tv_count_listen, tv_collect;
    /**
     * The array order matches the tabs rbtn_1 to rbtn_3, and showFragment walks it to show one
     * fragment and hide the others.
     */
    private Fragment[] fragments = new Fragment[3];
    private WritingPracticeFragment fragment_WritingPractice;
    private WritingShareFragment fragment_WritingShare;
    private WritingMeFragment fragment_WritingMe;
    private CollectButton collectButton;
    private boolean collectioned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writingpractice);
        getMainView().getTextView_title().setText("写作机经练习");
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        getMainView().getButton_right().setBackgroundResource(R.drawable.icon_share);

        info = TopicInfo.formatting(JSONObject.parseObject(getIntent().getStringExtra("topic")));

        ShareUtils shareUtils = ShareUtils.getInstance();
        shareUtils.init(this);
        // user_id is added to the share link only when logged in. Otherwise the link carries just
        // qfid.
        if (BaseApplication.sIsLogin) {
            shareUtils.setUrl("http://service.example/jj/detailSns?user_id=" + BaseApplication.sUserData.id + "&qfid=" + info.qfid,
                    this);
        } else {
            shareUtils.setUrl("http://service.example/jj/detailSns?qfid=" + info.qfid, this);
        }
        // The share title comes from the "shareTitle" extra, and the share text gives the topic's
        // qindex.
        shareUtils.setTitleAndContent(getIntent().getStringExtra("shareTitle"), "写作机经第" + info.qindex + "题", this);
        shareUtils.share(this, getMainView().getButton_right());

        init();
        initFragment();
        getCollectTag();
        add_browse_count();
    }

    /**
     * Records one browse of this question and ignores the response.
     */
    private void add_browse_count() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("question_id", info.questionBankId);
        AsyncHttpClientWrapper.get("http://service.example/browse/addQuestionBrowse", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
            }
        });
    }

    /**
     * The status query always uses objType 1, while collect and cancelCollect pick 1 or 3 from
     * info.type.
     */
    private void getCollectTag() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objType", 1);
        params.put("objId", info.questionBankId);

        AsyncHttpClientWrapper.get("http://service.example/collection/is", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // The button's status set here is what onClick later reads to choose between
                    // collect and cancelCollect.
                    collectButton.setCollectStatus(data.getBooleanValue("collectioned"));
                }
            }
        });
    }

    private void collect() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objId", info.questionBankId);
        // Types 1 and 2 are sent as objType 1 with qfid, and any other type as objType 3 with
        // hjkyId. For example, type 5 goes as objType 3.
        if (info.type != 1 && info.type != 2) {
            params.put("objType", 3);
            params.put("hjkyId", info.hjkyId);
        } else {
            params.put("objType", 1);
            params.put("qfid", info.qfid);
        }
        AsyncHttpClientWrapper.get("http://service.example/collection/add", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    collectButton.setCollectStatus(true);
                } else {
                    // On failure the server's msg is shown and the button state is left unchanged.
                    CommonTools.showShortToast(getApplicationContext(), data.getString("msg"));
                }
            }
        });
    }

    private void cancelCollect() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objId", info.questionBankId);
        // This uses the same type-to-objType mapping as collect, but sends no qfid or hjkyId.
        if (info.type != 1 && info.type != 2) {
            params.put("objType", 3);
        } else {
            params.put("objType", 1);
        }
        AsyncHttpClientWrapper.get("http://service.example/collection/cancel", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    collectButton.setCollectStatus(false);
                } else {
                    CommonTools.showShortToast(getApplicationContext(), data.getString("msg"));
                }
            }
        });
    }

    private void init() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_count_look = (TextView) findViewById(R.id.tv_count_look);
        tv_count_listen = (TextView) findViewById(R.id.tv_count_listen);
        collectButton = (CollectButton)findViewById(R.id.collect_btn);
        tv_collect = (TextView)findViewById(R.id.tv_collect);

        tv_classify.setText(info.title);
        // A my_position of -1 falls back to qindex. Otherwise my_position is 0-based and shown
        // plus one, so 4 displays "第5题".
        if (info.my_position != -1) {
            tv_num.setText("第" + (info.my_position + 1) + "题");
        } else {
            tv_num.setText("第" + info.qindex + "题");
        }
        tv_content.setText(info.content);
        tv_count_look.setText(info.browseCount+"");
        tv_count_listen.setText(info.done+"");

        collectButton.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
    }

    private void initFragment() {
        fragment_WritingPractice = new WritingPracticeFragment();
        fragment_WritingShare = new WritingShareFragment();
        fragment_WritingMe = new WritingMeFragment();
        fragments[0] = fragment_WritingPractice;
        fragments[1] = fragment_WritingShare;
        fragments[2] = fragment_WritingMe;
        // All three fragments are added once to the same container, and later switches only show
        // or hide them, so their views and loaded lists survive tab changes.
        fm.beginTransaction().add(R.id.rl_content, fragment_WritingPractice).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.rl_content, fragment_WritingShare).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.rl_content, fragment_WritingMe).commitAllowingStateLoss();

        // The practice tab is visible first.
        showFragment(fragment_WritingPractice);
    }

    /**
     * Each fragment gets its own show or hide transaction: f is shown, and every other entry in
     * fragments is hidden.
     */
    private void showFragment(Fragment f) {
        for (Fragment fragment : fragments) {
            if (fragment == f) {
                fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The pre-increment stores the new value in the fragment and labels the tab with it: a
            // count of 7 becomes 8 and the tab shows "我的作文(8)".
            setMyShareCount(++fragment_WritingMe.count + "");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_1:
                showFragment(fragment_WritingPractice);
                break;
            case R.id.rbtn_2:
                showFragment(fragment_WritingShare);
                break;
            case R.id.rbtn_3:
                showFragment(fragment_WritingMe);
                break;
        }
    }

    public void setMyShareCount(String count) {
        // Labels keep only the first three characters of the text, so "1234" is shown as "123".
        if (count.length() > 3) {
            count = count.subSequence(0, 3).toString();
        }
        RadioButton rbtn_3 = (RadioButton) findViewById(R.id.rbtn_3);
        rbtn_3.setText("我的作文(" + count + ")");
    }

    public void setShareCount(String count) {
        // This uses the same three-character cut as setMyShareCount, applied to the shared-essays
        // tab.
        if (count.length() > 3) {
            count = count.subSequence(0, 3).toString();
        }
        RadioButton rbtn_2 = (RadioButton) findViewById(R.id.rbtn_2);
        rbtn_2.setText("写作分享(" + count + ")");
    }

    @Override
    public void clickLeft() {
        finish();
    }

    @Override
    public void clickRight() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_collect:
            case R.id.collect_btn:
                // When logged out, a tap opens the login screen and does not touch the favourite
                // state.
                if (BaseApplication.sIsLogin) {
                    if (collectButton.getCollectStatus()) {
                        cancelCollect();
                    } else {
                        collect();
                    }
                } else {
                    startActivity(new Intent(WritingPracticeActivity.this, LoginMainActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
