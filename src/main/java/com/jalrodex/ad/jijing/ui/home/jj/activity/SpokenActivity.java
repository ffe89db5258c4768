/*
 * Sets up a question-list screen for speaking or writing, chosen by the "type" intent extra, using
 * the same layout as JJListActivity. onCreate throws if the extra is missing, sets the title-bar
 * icons, finds views, attaches the refresh and tab listeners, and sends a GET for questions 1 to
 * 60 (speaking) or 1 to 30 (writing). initShare sets the share link, text and screen title from
 * the intent type and binds sharing to the right title-bar button.
 */
package com.jalrodex.ad.jijing.ui.home.jj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.share.ShareUtils;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.adapter.QuestionAdapter;

/**
 * Description: 按期次查看中切换查询口语机经还是写作机经的界面   子界面： 查看详情
 */

public class SpokenActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener{
	private ListView mListView;
	private TextView mTV_date;
	private PullToRefreshView mPullToRefreshView;
	private QuestionAdapter mQuesAdapterLeft;//口语
	private QuestionAdapter mQuesAdapterRight;//写作 
	private int mType=-1;
	private RadioButton mRB_left;
	private RadioButton mRB_right;
	
	private static final int KY=0;//口语
	private static final int XZ=1;//写作
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spoken);	
		mType=getIntent().getIntExtra("type",-1);
		// A missing extra fails at once with a RuntimeException rather than showing a screen with
		// no type.
		if(mType==-1){
			throw new RuntimeException("页面跳转时请传递要显示的类型");
		}
		initTitleBar();
		initViews();
		initEvents();
		// The request goes last because its onFinish callback uses mPullToRefreshView, which
		// initViews assigns.
		loadQuestionList();
	}
	
	private void loadQuestionList(){
		RequestParams params=AsyncHttpClientWrapper.getParams();
		if(mType==KY){
			params.put("type", 0);
		}else{
			params.put("type", 1);
		}
		params.put("startQbIndex", 1);
		// Speaking asks for questions 1–60 and writing for 1–30, as the share URLs below do.
		params.put("endQbIndex", mType==KY?60:30);
		// Unlike JJListActivity, this request uses GET and a handler whose Success receives a
		// fastjson JSONObject.
		AsyncHttpClientWrapper.get("http://web.app.example/jj/list", params, new AppAsyncHttpResponseHandler(this){
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the pull-to-refresh header indicator once the request has finished.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			@Override
			public void Success(JSONObject data) {

			}
		});
	}
	
	private void initTitleBar() {
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		getMainView().getButton_right().setBackgroundResource(R.drawable.icon_share);
	}

	private void initEvents() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mRB_left.setOnClickListener(this);
		mRB_right.setOnClickListener(this);
	}

	private void initViews() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mListView = (ListView) findViewById(R.id.lv);
		mTV_date = (TextView) findViewById(R.id.tv_date);
		mRB_left=(RadioButton) findViewById(R.id.rb_left);
		mRB_right=(RadioButton) findViewById(R.id.rb_right);
	}

	private void initShare(int type,String shareTitle){
		ShareUtils shareUtils=ShareUtils.getInstance();
		// This reads the intent type again instead of using the type parameter: KY (0) takes the
		// speaking link and XZ (1) the writing link.
		int intExtra=getIntent().getIntExtra("type",1);
		shareUtils.init(this);
		// The fallback of 1 applies only when the extra is absent, which onCreate already rules
		// out by throwing.
		switch (intExtra) {
		case KY:
			shareUtils.setUrl("http://web.app.example/jj/sns?startQbIndex=1&endQbIndex=60&type=0", this);
			shareUtils.setTitleAndContent(shareTitle,"口语机经60题", this);
			getMainView().getTextView_title().setText("最新口语机经核心60题");
			break;
		case XZ:
			shareUtils.setUrl("http://web.app.example/jj/sns?startQbIndex=1&endQbIndex=30&type=1", this);
			shareUtils.setTitleAndContent(shareTitle,"写作机经30题", this);
			getMainView().getTextView_title().setText("写作机经练习");
			break;
		default:
			break;
		}
		// Sharing is bound to the right title-bar button, whose share icon initTitleBar sets.
		shareUtils.share(this, getMainView().getButton_right());
	}

	@Override
	public void clickLeft() {
	
	}

	@Override
	public void clickRight() {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_left:
			break;
		case R.id.rb_right:
			break;
		default:
			break;
		}
		
	}
	
}
