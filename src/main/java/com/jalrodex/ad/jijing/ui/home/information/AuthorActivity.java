/*
 * Shows a pull-to-refresh list of column authors and lets the user follow or unfollow each one
 * from its row. onCreate sets up the views and adapter through init and then fetches the list, and
 * a header pull repeats that fetch, which replaces authorInfos as a whole. A tap on a row's follow
 * button calls addFollow or removeFollow for that row's AuthorInfo. When flag is 1, the handler
 * flips isfollow locally and redraws, so the button text follows the server without reloading the
 * list. Tapping a row opens AuthorDataActivity with the author's id.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.R;

import java.util.ArrayList;

public class AuthorActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView mPullToRefreshView;
	private ListView lv ;
	/**
	 * Backing list for MyAdapter. getList clears and refills it, and both the adapter and the row
	 * click handler index it by list position.
	 */
	private ArrayList<AuthorInfo> authorInfos = new ArrayList<AuthorInfo>();
	private MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author);
		getMainView().getTextView_title().setText("专栏作者");
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		// init must run before getList, because the response handler uses mPullToRefreshView and
		// adapter, which init creates.
		init();
		getList();
	}
	/**
	 * 取消关注
	 */
	private void clearAttention(final AuthorInfo info) {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("author_id",info.id);
		AsyncHttpClientWrapper.get("http://api.example/author/removeFollow", params,
				new AppAsyncHttpResponseHandler(this) {

					@Override
					public void Success(JSONObject data) {
						// Nothing changes unless flag is 1. Then only isfollow drops to 0 and the
						// row is redrawn, while followNum keeps its loaded value until the next
						// header refresh.
						if(flag == 1){
							info.isfollow = 0;
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
	/**
	 * 添加关注
	 */
	private void attention(final AuthorInfo info ){
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("author_id",info.id);
		AsyncHttpClientWrapper.get("http://api.example/author/addFollow", params,
				new AppAsyncHttpResponseHandler(this) {

					@Override
					public void Success(JSONObject data) {
						// Mirror of clearAttention. With flag 1 the row's isfollow becomes 1, so
						// the next getView shows the cancel button and a second tap goes to
						// clearAttention.
						if(flag == 1){
							info.isfollow = 1;
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
	/**
	 * 获取作者列表
	 */
	private void getList( ) {
		// Without a login, params stays null and the request is sent without the common
		// parameters. With a login, the parameters from getParams are attached.
		RequestParams params = null;
		if(BaseApplication.sIsLogin){
			params = AsyncHttpClientWrapper.getParams();
		}
		AsyncHttpClientWrapper.get("http://api.example/author/getAuthorListApp", params,
				new AppAsyncHttpResponseHandler(this) {
					@Override
					public void onFinish() {
						super.onFinish();
						mPullToRefreshView.onHeaderRefreshComplete();
					}

					@Override
					public void Success(JSONObject data) {
						if(flag == 1){
							// The list is cleared only after a flag-1 response, so a failed
							// refresh keeps the old rows. Each item goes through
							// AuthorInfo.formatting, which unwraps a nested author object when
							// present.
							authorInfos.clear();
							JSONArray array = data.getJSONArray("items");
							for (int i = 0; i < array.size(); i++) {
								authorInfos.add(AuthorInfo.formatting(array.getJSONObject(i)));
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes authorInfos directly. The id extra is required by
				// AuthorDataActivity, which throws when it is missing.
				Intent intent = new Intent(AuthorActivity.this,AuthorDataActivity.class);
				intent.putExtra("id",authorInfos.get(position).id);
				startActivity(intent);
			}
		});
	}


	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return authorInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return authorInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder ;
			if (view == null) {
				view = View.inflate(AuthorActivity.this, R.layout.lv_item_author,null);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_articleCount = (TextView) view.findViewById(R.id.tv_articleCount);
				holder.tv_school = (TextView) view.findViewById(R.id.tv_school);
				holder.tv_attentionCount = (TextView) view.findViewById(R.id.tv_attentionCount);
				holder.tv_attention = (TextView) view.findViewById(R.id.tv_attention);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// The click listener below is set again on every call because a recycled row would
			// otherwise keep the listener, and with it the AuthorInfo, of an earlier row.
			final AuthorInfo info = authorInfos.get(position);
			holder.tv_articleCount.setText("" + info.articleNum);
			holder.tv_attentionCount.setText("" + info.followNum);
			holder.tv_school.setText(info.title);
			holder.tv_name.setText(info.nickName);
			// isfollow 1 shows the grey cancel button. Any other value, including the 0 a missing
			// key parses to, shows the white follow button.
			if(info.isfollow == 1){
				holder.tv_attention.setText("取消关注");
				holder.tv_attention.setTextColor(Color.argb(255, 127, 127, 127));
				holder.tv_attention.setBackgroundResource(R.drawable.author_text);
			}else{
				holder.tv_attention.setText("+关注");
				holder.tv_attention.setTextColor(Color.argb(255, 255, 255, 255));
				holder.tv_attention.setBackgroundResource(R.drawable.kouyu_addbtn);
			}
			holder.tv_attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(info.isfollow == 1){
						clearAttention(info);
					}else{
						attention(info);
					}
				}
			});
			return view;
		}

	}

	/**
	 * Holds a row's child views in the row's tag, so getView runs findViewById only when it
	 * inflates a new row.
	 */
	static class ViewHolder {
		public ImageView iv_head;
		public TextView tv_name;
		public TextView tv_articleCount;
		public TextView tv_school;
		public TextView tv_attentionCount;
		public TextView tv_attention;

	}

	@Override
	public void clickLeft() {
		finish();
	}

	@Override
	public void clickRight() {

	}

	/**
	 * Left empty, since init registers only the header listener on the refresh view.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down reloads the full list rather than a page.
		getList();
	}
}
