/*
 * Practice tab of WritingPracticeActivity, holding one button that opens WritingActivity for the
 * host's topic when the user is logged in, or the login screen otherwise. The topic is taken from
 * the host in onAttach, falling back to an empty TopicInfo.
 */
package com.jalrodex.ad.jijing.ui.home.jj.writing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

public class WritingPracticeFragment extends BaseFragment {
    private TopicInfo info;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof WritingPracticeActivity) {
            info = ((WritingPracticeActivity)activity).info;
        } else {
            info = new TopicInfo();
        }
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_writingpractice);
        getMainView().getHeadView().setVisibility(View.GONE);
        init();
    }

    @Override
    public void clickLeft() {
    }

    @Override
    public void clickRight() {
    }

    private void init(){
        findViewById(R.id.btn_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApplication.sIsLogin) {
                    Intent intent = new Intent(getActivity(), WritingActivity.class);
                    // The topic is passed as JSON text that WritingActivity parses back. Starting
                    // it through the host activity sends the RESULT_OK to
                    // WritingPracticeActivity.onActivityResult, which increments the "my essays"
                    // count.
                    intent.putExtra("topic", info.toString());
                    getActivity().startActivityForResult(intent, 22);
                } else {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                }
            }
        });
    }
}
