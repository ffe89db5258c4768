/*
 * Lists the question sets of one issue from the fixed array Constant.TAOTI_STRINGS and opens
 * Question_Testcontent for the tapped set. The header shows the intent's "time" extra. The tap
 * passes the "time" and "id" extras on to the next screen, along with the tapped title and
 * position. Each tap also sends a click event whose label is built from the time and the one-based
 * set number. The left menu button and the back key both close the screen with the same push_right
 * animation pair.
 */
package com.jalrodex.ad.jijing.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.jijing.Adapter.questionAdapter;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.constant.Constant;
import com.jalrodex.ad.jijing.mylistview.PullListView;
import com.jalrodex.ad.jijing.utils.SendAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 每期机经的试题列表
 */
public class QuestionActivity extends Activity implements AdapterView.OnItemClickListener, PullListView.IXListViewListener, View.OnClickListener {
    private TextView title;
    private questionAdapter questionadapter;
    private List<String> list = new ArrayList<String>();
    private ListView xm_common_lv;
    private boolean isSuccess = false;
    private boolean is_Visibility = false;
    private ImageButton addrefresh;
    private Animation animation;
    private LinearLayout rotateimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.btn_main_left_menu).setOnClickListener(this);
        findViewById(R.id.btn_main_refresh).setOnClickListener(this);
        rotateimage = (LinearLayout) findViewById(R.id.rotateimage);
        addrefresh = (ImageButton) findViewById(R.id.addrefresh);
        addrefresh.setOnClickListener(this);
        xm_common_lv = (ListView) findViewById(R.id.classlist);
        xm_common_lv.setOnItemClickListener(this);

        // onItemClick indexes this same array by the tapped position to get the title it passes
        // on.
        questionadapter = new questionAdapter(QuestionActivity.this, Constant.TAOTI_STRINGS);
        xm_common_lv.setAdapter(questionadapter);

        // Prefixing "" turns a missing "time" extra into the text "null" rather than passing null
        // to setText.
        title.setText("" + getIntent().getStringExtra("time"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left_menu:
                finish();
                // Called after finish so the closing transition uses push_right_out and
                // push_right_in; the back key in onKeyDown does the same.
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                break;


            case R.id.addrefresh:
                rotateIcon();
                httpClient();
                addrefresh.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void rotateIcon() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped row as selected in the adapter; notifyDataSetInvalidated then makes the
        // list redraw its rows so the selection shows.
        questionadapter.setSelectItem(position);
        questionadapter.notifyDataSetInvalidated();
        Intent intent = new Intent(QuestionActivity.this, Question_Testcontent.class);
        intent.putExtra("title", Constant.TAOTI_STRINGS[position]);
        intent.putExtra("time", getIntent().getStringExtra("time"));
        intent.putExtra("id", getIntent().getStringExtra("id"));
        // position is the zero-based row index, the same one used for the title above.
        intent.putExtra("position", position);
        startActivity(intent);
        // The label zero-pads the one-based set number to two digits: position 0 gives "_01",
        // position 8 gives "_09", and position 9 gives "_10".
        if (position < 9) {
            SendAction.message(this, "home_page", "home_page", "click", "005_home_page_" + getIntent().getStringExtra("time") + "小马机经_0" + (position + 1));// 统计用户动作
        } else {
            SendAction.message(this, "home_page", "home_page", "click", "005_home_page_" + getIntent().getStringExtra("time") + "小马机经_" + (position + 1));// 统计用户动作
        }
    }

    /**
     * onLoadMore calls this too, so pulling either way runs the same steps, and the spinner and
     * retry button end up hidden.
     */
    @Override
    public void onRefresh() {
        rotateIcon();
        this.httpClient();
        rotateimage.setVisibility(View.GONE);
        rotateimage.clearAnimation();// clearAnimation 停止动画播放
        addrefresh.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        onRefresh();

    }

    private void httpClient() {
    }

    private void onfinish() {

        // Example: with isSuccess false and is_Visibility true, the spinner stops, onLoad and the
        // timeout toast run, and the retry button shown here is hidden again by the next check.
        if (!isSuccess) {
            rotateimage.setVisibility(View.GONE);
            rotateimage.clearAnimation();// clearAnimation 停止动画播放
            addrefresh.setVisibility(View.VISIBLE);
            onLoad();
            Toast.makeText(getApplicationContext(), "网络请求超时,请重试...", Toast.LENGTH_SHORT).show();
        }
        if (!isSuccess && is_Visibility) {

            addrefresh.setVisibility(View.GONE);


        }

    }

    /**
     * 网络未连接时的处理
     */
    private void onfinish_isNetwork() {

        // Unlike onfinish, the toast comes first and is shown on every call, whatever the flags
        // hold.
        Toast.makeText(getApplicationContext(), "请检查网络设置", Toast.LENGTH_SHORT).show();
        if (!isSuccess) {
            rotateimage.setVisibility(View.GONE);
            rotateimage.clearAnimation();// clearAnimation 停止动画播放
            addrefresh.setVisibility(View.VISIBLE);
            onLoad();
        }
        if (!isSuccess && is_Visibility) {
            addrefresh.setVisibility(View.GONE);

        }

    }

    private void onLoad() {
    }

    @SuppressLint("SimpleDateFormat")
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(new Date());
        return currentDate;
    }


    // 按下返回键时关闭页面并播放退出动画
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Only the key-down event of the back key closes the screen; every other key event goes to
        // the default handling, and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
}
