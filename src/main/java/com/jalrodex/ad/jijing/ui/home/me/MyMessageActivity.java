/*
 * Shows the user's messages as a paged list fetched from the server. Pulling down resets the page
 * to 1 and reloads; loading more moves to the next page. The response handler either replaces the
 * contents of mMyMessageList (page 1) or appends to it. For each message it also stores related
 * data in mMsgMap, keyed by the message, and the adapter reads that map. When a request finishes,
 * stopLoad uses the current page number to decide which list indicator to stop.
 */
package com.jalrodex.ad.jijing.ui.home.me;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.utils.TimeTools;
import com.obrora.PullToRefreshView;
import com.obrora.swipepullloadlistview.XListView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;
import com.jalrodex.ad.jijing.ui.home.me.adapter.MessageAdapter;
import com.jalrodex.ad.jijing.ui.home.me.bean.MsgArticle;
import com.jalrodex.ad.jijing.ui.home.me.bean.MyMessage;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Backing list shared with the adapter by reference; it is created lazily and cleared in
	 * place, so the adapter keeps seeing the same instance.
	 */
	private List<MyMessage> mMyMessageList;
	private XListView mLV_msg;
	private MessageAdapter mMsgAdapter;
	/**
	 * The 1-based page sent as "page"; Success uses it to decide whether to clear the list, and
	 * stopLoad uses it to pick which indicator to stop.
	 */
	private int mPageNum = 1;
	/**
	 * Holds the extra data for each message: the topic's string form for RECORD and WRITE, or a
	 * MyArticleInfo for the article-based types; the adapter receives this map only once, when it
	 * is created.
	 */
	private Map<MyMessage, Object> mMsgMap = new HashMap<MyMessage, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		initTitleBar();
		initViews();
		initEvents();
		// initViews must run before this, because the request callbacks call stopLoad on mLV_msg.
		getMyMessageList();
	}

	private void initEvents() {
		mLV_msg.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes Success replace the list and makes stopLoad stop the
				// refresh header.
				mPageNum = 1;
				getMyMessageList();
			}

			@Override
			public void onLoadMore() {
				// The page number goes up before the request is sent and is rolled back when the
				// request fails.
				mPageNum++;
				getMyMessageList();
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		getMainView().getTextView_title().setText("我的消息");
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
	}

	/**
	 * 初始化信息列表
	 */
	private void initViews() {
		mLV_msg = (XListView) findViewById(R.id.msg_list_view);
		mLV_msg.setPullRefreshEnable(true);
		mLV_msg.setPullLoadEnable(true);
	}

	/**
	 * 设置消息列表适配器
	 */
	private void setAdapter() {
		// The adapter is built on the first successful response; later responses only need
		// notifyDataSetChanged because the same list and map objects are changed in place.
		if (mMsgAdapter == null) {
			mMsgAdapter = new MessageAdapter(this, mMyMessageList,
					R.layout.item_msg);
			mMsgAdapter.setData(mMsgMap);
			mLV_msg.setAdapter(mMsgAdapter);
		} else {
			mMsgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 请求消息列表
	 */
	private void getMyMessageList() {
		// Created here so the list already exists when Success fills it and setAdapter hands it to
		// the adapter.
		if (mMyMessageList == null) {
			mMyMessageList = new ArrayList<MyMessage>();
		}
		RequestParams params = AsyncHttpClientWrapper.getParams();
		// 页码
		params.put("page", mPageNum);
		String url = "http://api.example/userMessageApp/getMessages";
		AsyncHttpClientWrapper.get(url, params, new AppAsyncHttpResponseHandler(
				this) {
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs once the request ends, so the pull-down or load-more indicator stops
				// whatever the outcome.
				stopLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Undoes the increment from load-more so a failed page is asked for again; for
				// example, page 2 goes to 3, fails and returns to 2, so the next load-more
				// requests 3 again; page 1 is never lowered.
				if (mPageNum > 1) {
					mPageNum--;
				}
			}

			@Override
			public void Success(JSONObject data) {
				// Only when flag equals 1 is the payload parsed; otherwise the server's "msg"
				// text, if present, is shown as a toast.
				if (flag == 1) {
					if (mPageNum == 1) {
						mMyMessageList.clear();
					}
					JSONArray msgArray = data.getJSONArray("items");
					for (int i = 0; i < msgArray.size(); i++) {

						JSONObject itemObject = msgArray.getJSONObject(i);
						MyMessage msg = MyMessage.parseJson(itemObject
								.getJSONObject("message").toJSONString());
						mMyMessageList.add(msg);

						// The message type decides which sibling object in the item supplies its
						// extra data; for the article types, an item without "article" gets no map
						// entry.
						switch (msg.type) {
						case MyMessage.RECORD:
						case MyMessage.WRITE:
							TopicInfo topicInfo = TopicInfo
									.formatting(itemObject
											.getJSONObject("question"));
							mMsgMap.put(msg, topicInfo.toString());
							break;
						case MyMessage.COMMENT:
						case MyMessage.RESPONSE:
						case MyMessage.ATTENTION:
							if (itemObject.containsKey("article")) {
								MyArticleInfo info = MsgArticle
										.parseJson(itemObject.getJSONObject(
												"article").toJSONString());
								mMsgMap.put(msg, info);
							}
							break;

						default:
							break;
						}
					}
					setAdapter();
				}else {
					if(data.containsKey("msg")) {
						CommonTools.showShortToast(getApplicationContext(),
								data.getString("msg"));
					}
				}
			}
		});
	}

	@Override
	public void clickLeft() {
		finish();
	}

	@Override
	public void clickRight() {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPageNum = 1;
		getMyMessageList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPageNum++;
		getMyMessageList();
	}

	/**
	 * 结束刷新
	 */
	private void stopLoad() {
		// Page 1 means a refresh ran, so the header stops and the refresh time is stamped; any
		// higher page ends the footer's load-more.
		if (mPageNum == 1) {
			mLV_msg.stopRefresh();
			mLV_msg.setRefreshTime(TimeTools
					.getCurrentDate("yyyy-MM-dd hh:mm"));
		} else {
			mLV_msg.stopLoadMore();
		}
	}
}
