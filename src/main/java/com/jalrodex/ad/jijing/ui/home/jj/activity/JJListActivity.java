/*
 * Shows a list of speaking (type 0) or writing (type 1) exam questions, chosen by the "type"
 * intent extra. onCreate sets mCount to 60 or 30, sets up the title bar, views and listeners, then
 * posts a request for questions 1 to mCount. On success, three time fields from the response form
 * the header text, which is also the share title, and the items are parsed into mQuesList.
 * setAdapter then shows the half picked by the two radio tabs. A pull-to-refresh reloads the list,
 * and tapping a row maps it back into mQuesList and opens the speaking or writing practice screen.
 */
package com.jalrodex.ad.jijing.ui.home.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.net.AsyncHttpClientWrapper;
import com.net.JJAsynHttpResponseHandler;
import com.share.ShareUtils;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.factory.BeanFactoryImpl;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;
import com.jalrodex.ad.jijing.ui.home.jj.adapter.QuestionAdapter;
import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;
import com.jalrodex.ad.jijing.ui.home.jj.writing.WritingPracticeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 按期次查看中切换查询口语机经还是写作机经的界面   子界面： 查看详情
 */

public class JJListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener{
	private ListView mListView;
	private TextView mTV_date;
	private PullToRefreshView mPullToRefreshView;
	private List<JJQuestion> mQuesList=new ArrayList<JJQuestion>();
	private QuestionAdapter mQuesAdapter;
	/**
	 * Stays -1 until onCreate reads the extra; KY and XZ select the branches below, and
	 * loadQuestionList sends type 1 for any value other than KY.
	 */
	private int mType=-1;
	private RadioButton mRB_left;
	private RadioButton mRB_right;
	
	private static final int KY=0;//口语
	private static final int XZ=1;//写作
	
	private int mPosition=0;//当前选中的页签：0-前半部分 1-后半部分
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spoken);	
		mType=getIntent().getIntExtra("type",-1);
		if(mType==-1){
			throw new RuntimeException("页面跳转时请传递要显示的类型");
		}
		// mCount is both the last index requested and twice the tab split point, so speaking
		// splits at 30 and writing at 15.
		mCount=mType ==KY ?60:30;
		initTitleBar();
		initViews();
		// Listeners are attached after initViews because they need the found views, and the load
		// comes last because its callbacks touch mPullToRefreshView and mTV_date.
		initEvents();
		loadQuestionList();
	}
	private int mCount;
	private void loadQuestionList(){
		RequestParams params=AsyncHttpClientWrapper.getParams();
		if(mType==KY){
			params.put("type", 0);
		}else{
			params.put("type", 1);
		}
		
		params.put("startQbIndex", 1);
		params.put("endQbIndex", mCount);
		AsyncHttpClientWrapper.post("http://web.app.example/jj/list", params, new JJAsynHttpResponseHandler(this){
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the header refresh indicator once the request has finished, whether it was
				// started by onCreate or by a pull.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			@Override
			public void Success(JsonObject data) {
				// RESPONSE_CODE comes from the handler; only a value of 1 updates the header and
				// list, otherwise the previous content stays on screen.
				if(RESPONSE_CODE==1){
					String titleTips="针对"+data.get("ftime1").getAsString()+data.get("ftime2").getAsString()+data.get("ftime3").getAsString()+"三次考试";
					mTV_date.setText(titleTips);
					initShare(titleTips);
					// Clearing first makes a refresh replace the list instead of appending a
					// second copy of the items.
					mQuesList.clear();
					JsonArray itemArray=data.getAsJsonArray("items");
					for (int i = 0; i < itemArray.size(); i++) {
						JJQuestion question=new BeanFactoryImpl().parseJson(itemArray.get(i).getAsJsonObject(), JJQuestion.class);
						mQuesList.add(question);
					}
					setAdapter();
				}
			}
		});
	}
	private void setAdapter(){
		if(mQuesList.size()>0){
			// The adapter is built once and reused; later calls from a tab switch or a refresh
			// only replace its count and data.
			if(mQuesAdapter==null){
				mQuesAdapter=new QuestionAdapter(JJListActivity.this, mQuesList, R.layout.item_question);
			}
			// The count follows the half shown, which is shorter than mCount/2 when the server
			// returns fewer than mCount questions.
			List<JJQuestion> data=getDataByPosition();
			mQuesAdapter.setCount(data.size());
			mQuesAdapter.setData(data);
			mListView.setAdapter(mQuesAdapter);
			mQuesAdapter.notifyDataSetChanged();
		}
	}
	
	private List<JJQuestion> getDataByPosition(){
		// The left tab shows indices 0 to mCount/2 and the right tab mCount/2 to mCount, both cut
		// at the number of questions the server returned.
		int half=Math.min(mCount/2, mQuesList.size());
		return mPosition ==0?mQuesList.subList(0, half):mQuesList.subList(half,Math.min(mCount, mQuesList.size()));
	}
	
	@Override
	public void clickLeft() {
		finish();
	}

	@Override
	public void clickRight() {

	}

	private void initTitleBar() {
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		getMainView().getButton_right().setBackgroundResource(R.drawable.icon_share);
		if(mType==KY){
			getMainView().getTextView_title().setText("最新口语机经核心60题");
		}else{
			getMainView().getTextView_title().setText("写作机经练习");
		}
	}

	private void initEvents() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mRB_left.setOnClickListener(this);
		mRB_right.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int realPosition=0;//adapter的position转换为在mQuesList中的position
				if(mPosition==0){
					realPosition=position;
				}else{
					// Right-tab rows start at mCount/2 in mQuesList, so row 3 of the speaking
					// right tab is index 33.
					realPosition=mCount/2+position;
				}
				JJQuestion question=mQuesList.get(realPosition);
				Intent intent=new Intent();
				intent.putExtra("shareTitle", mTV_date.getText().toString());
				intent.putExtra("question", question);
				// Only KY and XZ open a screen; any other type leaves the tap without effect.
				switch (mType) {
				case KY:
					intent.putExtra("title", "最新口语机经");
					// Only the speaking screen gets a type extra; the writing screen gets the
					// title, the question and the topic string it reads.
					intent.putExtra("type", KY);
					intent.setClass(JJListActivity.this, SpokenPracticeActivity.class);
					startActivity(intent);
					break;
				case XZ:
					intent.putExtra("title", "写作机经");
					// WritingPracticeActivity reads the question as a TopicInfo string under "topic".
					TopicInfo topic = TopicInfo.formatting(JSONObject.parseObject(new Gson().toJson(question)));
					topic.title = "写作机经";
					topic.type = 2;
					intent.putExtra("topic", topic.toString());
					intent.setClass(JJListActivity.this, WritingPracticeActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	private void initViews() {
		mTV_date=(TextView) findViewById(R.id.tv_date);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mListView = (ListView) findViewById(R.id.lv);
		mTV_date = (TextView) findViewById(R.id.tv_date);
		mRB_left=(RadioButton) findViewById(R.id.rb_left);
		mRB_right=(RadioButton) findViewById(R.id.rb_right);
	}

	/**
	 * Runs on every successful load, so ShareUtils is initialised again and the title is reset
	 * each time.
	 */
	private void initShare(String shareTitle){
		ShareUtils shareUtils=ShareUtils.getInstance();
		shareUtils.init(this);
		switch (mType) {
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
		shareUtils.share(this, getMainView().getButton_right());
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadQuestionList();
	}

	@Override
	public void onClick(View v) {
		// A tab switch only changes mPosition and rebuilds the adapter from the stored list,
		// without a new request.
		switch (v.getId()) {
		case R.id.rb_left:
			mPosition=0;
			setAdapter();
			break;
		case R.id.rb_right:
			mPosition=1;
			setAdapter();
			break;
		default:
			break;
		}
		
	}
	
}
