/*
 * Shows one author's profile, follow button and paged article list. onCreate reads the author id
 * from the intent. getData then loads the profile, replaces info, fills the header through setData
 * and only then asks for page 1 of articles, while getAttentionType fetches the follow state at
 * the same time. The attentionType field, set only through setAttentionType, decides whether a tap
 * on the button removes or adds a follow. Each change is also handed back to the caller as the
 * attention extra of the result. Header pulls reload page 1, and footer pulls ask for the page
 * after the last one that returned rows.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyAuthor;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

import java.util.ArrayList;

public class AuthorDataActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	public ImageView iv_head ;
	public TextView tv_name,tv_articleCount,tv_school,tv_attentionCount,tv_attention,tv_content;
	private ListView lv ;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Starts as a bare AuthorInfo holding only the intent id. getData replaces the whole object
	 * with the server's copy, so code that needs nickName or the counts must run after that.
	 */
	private AuthorInfo info;
	private ArticleAdapter adapter;
	private ArrayList<MyArticleInfo> myArticleInfos = new ArrayList<MyArticleInfo>();
	/**
	 * Last page that returned rows. getArticle updates it only on a non-empty reply, so
	 * onFooterRefresh keeps asking for the same next page until data arrives.
	 */
	private int page = 1 ;
	/**
	 * Rows asked for per request, sent as the rows parameter.
	 */
	private int pageNum = 20 ;
	private boolean attentionType = false;//是否关注；
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authordata);
		getMainView().getTextView_title().setText("专栏作者");
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		if(info == null){
			info = new AuthorInfo();
			// -1 is the default for a missing extra, so starting this activity without an id
			// throws rather than querying with no valid author.
			info.id = getIntent().getIntExtra("id", -1);
			if(info.id == -1){
				throw new IllegalArgumentException("作者id错误，请设置作者id");
			}
		}
		// initView must come before initEvents, and both before the requests, since the listeners
		// and response handlers use the views and adapter initView creates.
		initView();
		initEvents();
		getData();
		// The articles are asked for once getData has replaced info, since getArticle reads
		// info.nickName.
		getAttentionType();
	}
	private void setData(){
		tv_articleCount.setText("" + info.articleNum);
		tv_attentionCount.setText("" + info.followNum);
		tv_school.setText(info.title);
		tv_name.setText(info.nickName);
		// The prefix 个人简介： is five characters long, so span 0 to 5 colours it light grey and 5 to
		// the end colours the intro darker. For an intro of abc the string is 8 long, and the
		// second span covers 5 to 8.
		Spannable WordToSpan = new SpannableString("个人简介：" + info.intro);
		WordToSpan.setSpan(new ForegroundColorSpan(Color.argb(255, 199, 199, 199)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordToSpan.setSpan(new ForegroundColorSpan(Color.argb(255, 116, 116, 116)), 5, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_content.setText(WordToSpan);
	}
	private void initEvents() {
		tv_attention.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AuthorDataActivity.this,ArticleDataActivity.class);
				// position indexes myArticleInfos directly, and the chosen article object goes to
				// ArticleDataActivity as the article extra.
				intent.putExtra("article",myArticleInfos.get(position));
				startActivity(intent);
			}
		});
	}
	private void initView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_articleCount = (TextView) findViewById(R.id.tv_articleCount);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_attentionCount = (TextView) findViewById(R.id.tv_attentionCount);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_content = (TextView) findViewById(R.id.tv_content);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new ArticleAdapter(this,myArticleInfos);
		lv.setAdapter(adapter);
	}

	@Override
	public void clickLeft() {
		finish();
	}

	@Override
	public void clickRight() {

	}

	/**
	 * 设置关注状态并更新按钮和返回结果
	 * 
	 * @param attentionType
	 *            true:已关注 false:未关注
	 */
	private void setAttentionType(boolean attentionType){
		// This is the only place that assigns attentionType after construction, so the button's
		// look, the stored state and the result Intent always change together.
		this.attentionType = attentionType;
		if(attentionType){
			tv_attention.setText("取消关注");
			tv_attention.setTextColor(Color.argb(255, 127, 127, 127));
			tv_attention.setBackgroundResource(R.drawable.author_text);
		}else{
			tv_attention.setText("+关注");
			tv_attention.setTextColor(Color.argb(255, 255, 255, 255));
			tv_attention.setBackgroundResource(R.drawable.kouyu_addbtn);
		}
		// resultIntent is created once and reused. Each later call overwrites the attention extra,
		// so the caller receives the latest state when this activity finishes.
		if(resultIntent == null){
			resultIntent = new Intent();
		}
		resultIntent.putExtra("attention",attentionType);
		setResult(RESULT_OK, resultIntent );
	}
	private Intent resultIntent;
	/**
	 * 取消关注操作
	 */
	private void clearAttention(){
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("author_id", info.id);
		// user_id is read from sUserData, and onClick reaches this method only after its login
		// check.
		params.put("user_id", BaseApplication.sUserData.id);
		AsyncHttpClientWrapper.get("http://api.example/author/removeFollow", params,
				new AppAsyncHttpResponseHandler(this) {

					@Override
					public void Success(JSONObject data) {
						if (flag == 1) {
							// With flag 1 and result false, the current state is kept and only a
							// toast is shown. Any other flag value changes nothing.
							if(data.getBoolean("result")){
								setAttentionType(false);
							}else{
								CommonTools.showShortToast(getApplicationContext(), "取消关注失败，请重试。");
							}
						}
					}
				});
	}

	/**
	 * 关注 的操作；
	 */
	private void attention(){
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("author_id",info.id);
		AsyncHttpClientWrapper.get("http://api.example/author/addFollow", params,
				new AppAsyncHttpResponseHandler(this) {
					@Override
					public void Success(JSONObject data) {
						if (flag == 1) {
							if(data.getBoolean("result")){
								setAttentionType(true);
							}else{
								CommonTools.showShortToast(getApplicationContext(), "添加关注失败，请重试。");
							}
						}
					}
				});
	}

	/**
	 * 获取关注状态
	 */
	private void getAttentionType() {
		// This request needs only the intent's info.id, so it can run alongside getData. Without a
		// login, the button is set to the follow state and false is returned as the result.
		if (BaseApplication.sIsLogin) {
			RequestParams params = AsyncHttpClientWrapper.getParams();
			params.put("author_id", info.id);
			AsyncHttpClientWrapper.get("http://api.example/author/checkFollow", params,
					new AppAsyncHttpResponseHandler(this) {
						@Override
						public void Success(JSONObject data) {
							if (flag == 1) {
								setAttentionType(data.getBoolean("result"));
							}
						}
					});
		} else { // 没有登录不需要获取关注类型
			setAttentionType(false); // 如果没有登录不需要显示取消关注;
		}
	}
	private void getData() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("id",info.id);
		AsyncHttpClientWrapper.get("http://api.example/author/getAuthorById", params,
				new AppAsyncHttpResponseHandler(this) {
					@Override
					public void Success(JSONObject data) {
						if (flag == 1) {
							// info is replaced by the parsed author, and the intent-built object
							// is dropped. Later requests send the id parsed from this reply.
							info = AuthorInfo.formatting(data.getJSONObject("items"));
							setData();
							getArticle(1);
						}
					}
				});
	}
	/**
	 * 获取作者的文章列表
	 */
	private void getArticle(final int page) {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("id",info.id);
		params.put("page",page);
		params.put("rows",pageNum);
		AsyncHttpClientWrapper.get("http://api.example/author/getArticleByAuthor", params,
				new AppAsyncHttpResponseHandler(this) {
					@Override
					public void onFinish() {
						super.onFinish();
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
					}
					@Override
					public void Success(JSONObject data) {
						if (flag == 1) {
							JSONArray array = data.getJSONArray("rows");
							// An empty reply leaves the list and page untouched, and the toast
							// appears only beyond page 1, so an author with no articles just shows
							// an empty list. For example, with page 3 loaded, an empty reply for
							// page 4 leaves page at 3, and the next footer pull asks for 4 again.
							if(array.size() <= 0 ){
								if(page != 1){
									CommonTools.showShortToast(getApplicationContext(), "没有了");
								}
							}else{
								AuthorDataActivity.this.page = page ;
								// Page 1 replaces the list, which makes a header pull a full
								// reload. Later pages are appended.
								if(page == 1){
									myArticleInfos.clear();
								}
								for (int i = 0; i < array.size(); i++) {
									JSONObject json = array.getJSONObject(i);
									// The local info shadows the field, so the author's id and
									// nickName are read through AuthorDataActivity.this.info and
									// copied into each article's MyAuthor.
									MyArticleInfo info = MyArticleInfo.parseJson(json.toJSONString());
									info.author = new MyAuthor();
									info.author.id = AuthorDataActivity.this.info.id;
									info.author.nickName = AuthorDataActivity.this.info.nickName;
									myArticleInfos.add(info);
								}
								adapter.setArticleInfos(myArticleInfos);
							}
						}
					}
				});
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getArticle(1);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the page after the last one that returned rows. The field only moves to that
		// number if the reply has rows.
		getArticle(page+1);
	}
	@Override
	public void onClick(View v) {
		// Without a login no follow request is sent. The user goes to LoginMainActivity with this
		// activity's name as the name extra.
		if (!BaseApplication.sIsLogin) {
			Intent login = new Intent(AuthorDataActivity.this,LoginMainActivity.class);
			login.putExtra("name","AuthorDataActivity");
			startActivity(login);
			return;
		}
		switch (v.getId()) {
			case R.id.tv_attention:
				// attentionType, as last set by setAttentionType, picks the request. It is false
				// until checkFollow answers, so an early tap sends addFollow.
				if(attentionType){
					clearAttention();
				}else{
					attention();
				}
				break;
			default:
				break;
		}
	}
}
