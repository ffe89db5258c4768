/*
 * Shows one spoken-practice question, read from the "question" and "type" intent extras, and hosts
 * four tab fragments in one container that a radio group switches between. onCreate runs its steps
 * in a fixed order: it reads the extras, then builds the title bar (with sharing only for the
 * non-HJKY type), the views, the listeners and the fragments, and finally asks the server for the
 * collection state and posts a browse count. showCommitDialog starts the recording flow: it
 * uploads the audio file, asks whether to share it, saves the training record on the server, and
 * then inserts a locally built MyRecord into the my-recordings fragment. The collect button
 * toggles through server calls, and its state changes only after the server replies.
 */
package com.jalrodex.ad.jijing.ui.home.jj.activity;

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
import com.utils.AudioPlayerUtils;
import com.utils.CommonTools;
import com.utils.Logger;
import com.utils.TimeTools;
import com.obrora.AppAlertDialog;
import com.obrora.CollectButton;
import com.obrora.LoadingDialog;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragmentActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;
import com.jalrodex.ad.jijing.ui.home.jj.bean.MyRecord;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.PracticeHost;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.RecordFragment;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.ShareRecordingFragment;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.TeacherRecordingFragment;
import com.jalrodex.ad.jijing.ui.home.jj.fragment.MyRecordingFragment;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;
import com.ypy.UploadTask;

/**
 * 口语练习
 */
public class SpokenPracticeActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PracticeHost {
    /**
     * KYJJ and HJKY are the two values the "type" extra is checked against. KYJJ sends collection
     * objType 1 and HJKY sends 3. HJKY also hides the share button and sends the question's hjkyId
     * when collecting and saving.
     */
    public static final int KYJJ = 0;
    public static final int HJKY = 1;
    private RadioGroup mRadioGroup;

    /**
     * Holds the four tab fragments in the same order as radio buttons rbtn_1 to rbtn_4.
     * showFragment walks every slot of this array, so initFragment must fill all four before the
     * first call.
     */
    private Fragment[] fragments = new Fragment[4];
    private RecordFragment mRecordFragment;
    private TeacherRecordingFragment fragment_TeacherRecording;
    private ShareRecordingFragment fragment_ShareRecording;
    private MyRecordingFragment fragment_MeRecording;
    private JJQuestion mQuestion;
    private int mType;

    private TextView mTV_type;
    private TextView mTV_num;
    private TextView mTV_content;
    private TextView mTV_practiceCount;
    private TextView mTV_browseCount;
    private CollectButton mCollectBtn;

    /**
     * Returns the question read from the intent in onCreate.
     */
    public JJQuestion getQuestion() {
        return mQuestion;
    }

    public int getType() {
        return mType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_practice);


        // The "type" extra defaults to -1, so a missing extra throws here. Any other value passes
        // the check: the label then shows the KYJJ text, and the collection calls add no objType.
        mQuestion = (JJQuestion) getIntent().getSerializableExtra("question");
        mType = getIntent().getIntExtra("type", -1);
        if (mType == -1) {
            throw new RuntimeException("页面跳转时请传递要显示的类型");
        }

        // initTitleBar may call initShare, which reads mQuestion, so the extras must be read
        // first. initViews must run before initEvents, because the listeners attach to the views
        // it finds.
        initTitleBar();
        initViews();
        initEvents();
        initFragment();

        //获得是否被收藏
        getCollectTag();

        //添加浏览量
        addBrowseCount();
    }


    private void initEvents() {
        mRadioGroup.setOnCheckedChangeListener(this);
        mCollectBtn.setOnClickListener(this);
    }

    private void initViews() {
        mTV_type = (TextView) findViewById(R.id.tv_type);
        mTV_num = (TextView) findViewById(R.id.tv_num);
        mTV_content = (TextView) findViewById(R.id.tv_content);
        mTV_browseCount = (TextView) findViewById(R.id.tv_look_count);
        mTV_practiceCount = (TextView) findViewById(R.id.tv_practice_count);
        mCollectBtn = (CollectButton) findViewById(R.id.btn_collect);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        //类型
        if (mType == HJKY) {
            //黄金口语
            mTV_type.setText("黄金口语");
        } else {
            //最新口语机经
            mTV_type.setText("最新口语机经");
        }
        //题号
        mTV_num.setText("第" + mQuestion.qindex + "题");
        //题目内容
        mTV_content.setText(mQuestion.content);
        //题目浏览量
        mTV_browseCount.setText(mQuestion.browseCount + "");
        //练习量
        mTV_practiceCount.setText(mQuestion.done + "");
        //初始化老师范音的数量
        setTeacherCount(1);
    }

    /**
     * Adds the user id to the share URL only when logged in, so a logged-out user shares a link
     * without one. The title comes from the "shareTitle" extra, and the share action is bound to
     * the title bar's right button.
     */
    private void initShare() {
        ShareUtils mShareUtils = ShareUtils.getInstance();
        mShareUtils.init(this);

        if (BaseApplication.sIsLogin) {
            mShareUtils.setUrl("http://api.practice.example/jj/detailSns?user_id=" + BaseApplication.sUserData.id + "&qfid=" + mQuestion.qfid, this);
        } else {
            mShareUtils.setUrl("http://api.practice.example/jj/detailSns?qfid=" + mQuestion.qfid, this);
        }
        mShareUtils.setTitleAndContent(getIntent().getStringExtra("shareTitle"), "口语机经第" + mQuestion.qindex + "题", this);

        mShareUtils.share(this, getMainView().getButton_right());
    }

    private void initTitleBar() {
        getMainView().getTextView_title().setText("练习");
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        if (mType == HJKY) {
            getMainView().getButton_right().setVisibility(View.GONE);
        } else {
            getMainView().getButton_right().setBackgroundResource(R.drawable.icon_share);
            initShare();
        }
    }

    /**
     * Fire-and-forget: the success handler is empty, so the server's reply has no effect on the
     * page.
     */
    private void addBrowseCount() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("question_id", mQuestion.questionBankId);
        AsyncHttpClientWrapper.get("http://api.practice.example/browse/addQuestionBrowse", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
            }
        });
    }

    /**
     * Asks the server whether this question is collected. The button is set from the
     * "collectioned" boolean only when flag equals 1, so any other reply leaves it in its default
     * state.
     */
    private void getCollectTag() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objId", mQuestion.questionBankId);
        if (mType == KYJJ) {
            params.put("objType", 1);
        } else if (mType == HJKY) {
            params.put("objType", 3);
        }
        AsyncHttpClientWrapper.get("http://api.practice.example/collection/is", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    boolean status = data.getBooleanValue("collectioned");
                    mCollectBtn.setCollectStatus(status);
                }
            }
        });
    }

    /**
     * KYJJ also sends qfid and HJKY also sends hjkyId. The button flips to collected only after a
     * reply with flag 1, so a failed request leaves the state unchanged and a later tap retries
     * the same action.
     */
    private void collect() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objId", mQuestion.questionBankId);
        if (mType == KYJJ) {
            params.put("objType", 1);
            params.put("qfid", mQuestion.qfid);
        } else if (mType == HJKY) {
            params.put("objType", 3);
            params.put("hjkyId", mQuestion.hjkyId);
        }

        AsyncHttpClientWrapper.get("http://api.practice.example/collection/add", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    mCollectBtn.collect();
                }
            }
        });
    }

    /**
     * Mirrors collect: the button returns to uncollected only when the reply has flag 1.
     */
    private void cancelCollect() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objId", mQuestion.questionBankId);
        if (mType == KYJJ) {
            params.put("objType", 1);
        } else if (mType == HJKY) {
            params.put("objType", 3);
        }
        AsyncHttpClientWrapper.get("http://api.practice.example/collection/cancel", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    mCollectBtn.cancelCollect();
                }
            }
        });
    }


    /**
     * The teacher fragment gets the whole question, while the share fragment gets only
     * questionBankId; the record and my-recordings fragments get no arguments. All four are added
     * to the same rl_content container, and then every one except the record fragment is hidden.
     */
    private void initFragment() {
        mRecordFragment = new RecordFragment();
        fragment_TeacherRecording = new TeacherRecordingFragment();
        fragment_ShareRecording = new ShareRecordingFragment();
        fragment_MeRecording = new MyRecordingFragment();

        //老师范音布局用的变量
        Bundle bundle_1 = new Bundle();
        bundle_1.putSerializable("question", mQuestion);
        fragment_TeacherRecording.setArguments(bundle_1);

        //录音分享布局用的变量
        Bundle bundle_2 = new Bundle();
        bundle_2.putInt("questionBankId", mQuestion.questionBankId);
        fragment_ShareRecording.setArguments(bundle_2);


        fragments[0] = mRecordFragment;
        fragments[1] = fragment_TeacherRecording;
        fragments[2] = fragment_ShareRecording;
        fragments[3] = fragment_MeRecording;

        // Each add uses its own transaction, and the commits do not throw if the activity state
        // has already been saved.
        fm.beginTransaction().add(R.id.rl_content, mRecordFragment).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.rl_content, fragment_TeacherRecording).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.rl_content, fragment_ShareRecording).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.rl_content, fragment_MeRecording).commitAllowingStateLoss();
        showFragment(mRecordFragment);
    }

    /**
     * Matches by reference: the one matching fragment is shown and each of the others is hidden,
     * each in its own transaction. A fragment not in the array would leave all four hidden.
     */
    private void showFragment(Fragment fragment) {
        for (Fragment m : fragments) {
            if (m == fragment) {
                fm.beginTransaction().show(m).commitAllowingStateLoss();
            } else {
                fm.beginTransaction().hide(m).commitAllowingStateLoss();
            }
        }
    }


    /**
     * Keeps at most the first three characters, so "1234" becomes "123" and the label reads
     * "我的录音(123)"; a count of three characters or fewer is shown unchanged.
     */
    public void setMyShareCount(String count) {
        if (count.length() > 3) {
            count = count.subSequence(0, 3).toString();
        }
        RadioButton rbtn_4 = (RadioButton) findViewById(R.id.rbtn_4);
        rbtn_4.setText("我的录音(" + count + ")");
    }

    /**
     * Uses the same three-character cut as setMyShareCount, applied to the share tab's label.
     */
    public void setShareCount(String count) {
        if (count.length() > 3) {
            count = count.subSequence(0, 3).toString();
        }
        RadioButton rbtn_3 = (RadioButton) findViewById(R.id.rbtn_3);
        rbtn_3.setText("录音分享(" + count + ")");
    }

    public void setTeacherCount(int count) {
        RadioButton rbtn_2 = (RadioButton) findViewById(R.id.rbtn_2);
        rbtn_2.setText("外教录音(" + count + ")");
    }


    /**
     * Only starts the upload; the share prompt appears later, and only if the upload succeeds.
     */
    public void showCommitDialog(final int audio_length, final String fileName) {
        getUpyUrl(audio_length, fileName);
    }

    /**
     * 上传录音到又拍云并获取资源url
     */
    private void getUpyUrl(final int audio_length, String fileName) {
        // The loading dialog covers the whole upload and is dismissed in both callbacks.
        final LoadingDialog dialog = LoadingDialog.getDialog(this);
        dialog.show();
        // The remote path is
        // "/jijing/record/<userId>/<yyyy/MM/dd>/<userId>-<questionBankId>-<yyyy-MM-dd-HH:mm:ss>.mp3",
        // so user 7 on question 42 gets a file named "7-42-" plus the timestamp. The path reads
        // BaseApplication.sUserData, so logged-in user data is required here.
        new UploadTask(fileName, "/jijing/record/" + BaseApplication.sUserData.id + "/" + TimeTools.getTime(System.currentTimeMillis(), "yyyy/MM/dd") + "/" + BaseApplication.sUserData.id + "-" + mQuestion.questionBankId + "-" + TimeTools.getTime(System.currentTimeMillis(), "yyyy-MM-dd-HH:mm:ss") + ".mp3",
                new UploadTask.CallBack() {
                    @Override
                    public void success(String result) {
                        // The result string is later sent to the server as audioUrl and stored in
                        // the local record.
                        Logger.i(TAG, "保存到又拍云成功 result = " + result);
                        // The loading dialog is dismissed on both success and failure, so it never
                        // stays on screen. A page the user has left shows no share prompt.
                        if (!isFinishing()) {
                            showDialog(result, audio_length);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void fail(String result) {
                        Logger.i(TAG, "保存到又拍云失败  result = " + result);
                        // On failure the user only sees a toast; nothing is saved and the record
                        // fragment is not reset.
                        CommonTools.showShortToast(getApplicationContext(), "保存失败");
                        dialog.dismiss();
                    }
                }).execute();
    }

    /**
     * Both buttons save the recording to the server; they differ only in openyy, which is 0 for
     * cancel and 1 for confirm, and this value is later stored as the record's opened flag.
     */
    private void showDialog(final String url, final int audio_length) {
        final AppAlertDialog dialog = new AppAlertDialog(this, true, true);
        dialog.setTitle("提示");
        dialog.setMessage("是否分享此次练习？");
        dialog.setLeftButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveServeRecord(0, url, audio_length);
                dialog.dismiss();
            }
        });
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveServeRecord(1, url, audio_length);
                dialog.dismiss();
            }
        });
    }


    /**
     * For a non-HJKY question, hjkyId is sent as 0. When the reply has flag 1, a MyRecord that
     * matches the saved one is built locally, so the my-recordings list updates without fetching
     * it again.
     */
    private void saveServeRecord(final int openyy, final String url, final int audio_length) {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("questionId", mQuestion.questionBankId);
        params.put("audioUrl", url);
        params.put("audio_length", audio_length);
        params.put("qfid", mQuestion.qfid);
        params.put("openyy", openyy);
        if (mType == HJKY) {
            params.put("hjkyId", mQuestion.hjkyId);
        } else {
            params.put("hjkyId", 0);
        }

        AsyncHttpClientWrapper.post("http://api.practice.example/jjtraining/save", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    //本地拼一条数据添加到我的录音里面
                    MyRecord myRecord = new MyRecord();
                    myRecord.audio_length = audio_length;
                    myRecord.audioUrl = url;
                    // taid is the only field taken from the server reply; every other field comes
                    // from local values.
                    myRecord.taid = data.getIntValue("taid");
                    myRecord.trainingTime = TimeTools.getCurrentTime("yyyy-MM-dd");
                    myRecord.xbpgStatus = 1;
                    myRecord.answerTime = TimeTools.getCurrentTime("yyyy-MM-dd HH:mm:ss");
                    // Repeats the request's rule, hjkyId only for HJKY, so the local record
                    // matches what was saved.
                    myRecord.hjkyId = mType == HJKY ? mQuestion.hjkyId : 0;
                    myRecord.listened = 0;
                    myRecord.opened = openyy == 0 ? false : true;
                    myRecord.qfid = 0;
                    myRecord.questionId = mQuestion.questionBankId;
                    myRecord.userHead = BaseApplication.sUserData.userHead;
                    myRecord.userNickName = BaseApplication.sUserData.uniqueName;
                    fragment_MeRecording.addRecord(myRecord);

                    CommonTools.showShortToast(getApplicationContext(), "保存成功");
                    // The count is read after addRecord, so it already includes the new record;
                    // for example, a total of 4 becomes 5 and the label shows "我的录音(5)".
                    mRecordFragment.resetRecord();
                    setMyShareCount(fragment_MeRecording.getTotal() + "");
                } else {
                    CommonTools.showShortToast(getApplicationContext(), "保存失败");
                }

            }
        });
    }

    /**
     * 点击标题栏左侧按钮，关闭当前页面
     */
    @Override
    public void clickLeft() {
        this.finish();
    }

    /**
     * 点击标题栏右侧按钮，不处理点击事件
     */
    @Override
    public void clickRight() {

    }

    /**
     * Each radio id maps to the fragment at the same index in the array; any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_1:
                showFragment(mRecordFragment);
                break;
            case R.id.rbtn_2:
                showFragment(fragment_TeacherRecording);
                break;
            case R.id.rbtn_3:
                showFragment(fragment_ShareRecording);
                break;
            case R.id.rbtn_4:
                showFragment(fragment_MeRecording);
                break;
        }
    }

    /**
     * A logged-out user is sent to the login screen and nothing is collected. For a logged-in
     * user, the current button state decides between cancelling and adding.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_collect:
                //收藏
                if (!BaseApplication.sIsLogin) {
                    startActivity(new Intent(this, LoginMainActivity.class));
                } else {
                    if (mCollectBtn.getCollectStatus()) {
                        cancelCollect();
                    } else {
                        collect();
                    }
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the audio player singleton so playback does not continue after the page closes.
        super.onDestroy();
        //释放播放的单例
        AudioPlayerUtils.getInstance().destroy();
    }
}
