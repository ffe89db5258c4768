/*
 * Lets the user write an essay for one topic and submit it to the training-save endpoint. onCreate
 * parses the "topic" intent extra into a TopicInfo, and init shows its title, number and prompt.
 * The right title button checks that the text is not blank and has at least 50 characters, then
 * calls showDialog, whose two buttons call commit with openyy 0 or 1. When the server answers with
 * flag 1, the activity sets RESULT_OK and finishes, which WritingPracticeActivity uses to raise
 * its "my essays" count.
 */
package com.jalrodex.ad.jijing.ui.home.jj.writing;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.obrora.AppAlertDialog;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;

import org.apache.commons.lang3.StringUtils;

public class WritingActivity extends BaseActivity {
    private EditText ed_writing;
    private TextView tv_classify, tv_num, tv_content;
    private TopicInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing);
        getMainView().getTextView_title().setText("写作机经练习");
        getMainView().getButton_right().setText("提交");
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        // info has to be set before init runs, because init reads its title, qindex and content;
        // the extra is the JSON text that WritingPracticeFragment builds with TopicInfo.toString.
        info = TopicInfo.formatting(JSONObject.parseObject(getIntent().getStringExtra("topic")));
        init();
    }

    /**
     * The left button submits with openyy 0, which means not shared. The right button submits with
     * openyy 1, which means shared.
     */
    private void showDialog() {
        AppAlertDialog dialog = new AppAlertDialog(this, true, true);
        dialog.setTitle("提示");
        dialog.setMessage("是否分享此次练习？");
        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(0);
            }
        });
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(1);
            }
        });
    }

    /**
     * The essay text is sent under the "audioUrl" key, which is the same field WritingMeFragment
     * reads back and displays as the essay body.
     */
    private void commit(int openyy) {
        String content = ed_writing.getText().toString();

        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("questionId", info.questionBankId);
        params.put("audioUrl", content);
        params.put("openyy", openyy);
        params.put("qfid", info.qfid);
        AsyncHttpClientWrapper.get("http://service.example/jjtraining/save", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                // Only flag 1 counts as success. Any other flag leaves the screen open with the
                // text intact.
                if (flag == 1) {
                    WritingActivity.this.setResult(RESULT_OK, null);
                    WritingActivity.this.finish();
                }
            }
        });
    }

    private void init() {
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ed_writing=(EditText) findViewById(R.id.ed_writing);

        tv_classify.setText(info.title);
        tv_num.setText("第" + info.qindex + "题");
        tv_content.setText(info.content);
    }

    @Override
    public void clickLeft() {
        finish();
    }

    @Override
    public void clickRight() {
        String content=ed_writing.getText().toString();
        // Whitespace-only input is caught here, before the length check, so it gets the "nothing
        // written" message.
        if (StringUtils.isBlank(content)){
            CommonTools.showShortToast(this, "您还没有写作呢！");
            return;
        }
        // length counts UTF-16 chars, whitespace included: 49 characters are rejected and 50 pass.
        if (content.length()<50){
            CommonTools.showShortToast(this, "作文长度不符合要求！");
            return;
        }
        showDialog();
    }
}
