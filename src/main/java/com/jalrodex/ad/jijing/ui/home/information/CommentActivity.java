/*
 * Shows the comments on one article passed in the intent and lets a logged-in user comment, reply,
 * like the article or a comment, and bookmark the article. Two requests fill the list: the hot
 * comments (one fetch) and pages of newest comments. mHotComments and mNewComments hold each set,
 * and mComments is rebuilt as hot followed by new and handed to the adapter. The type field of
 * each row picks its section label, so only the first row of each set carries one. Pulling down
 * reloads everything from page 1, pulling up asks for the next page, and share setup loads the
 * article cover on a background thread.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.share.ShareUtils;
import com.utils.CommonTools;
import com.utils.Logger;
import com.utils.TimeTools;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

public class CommentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Both comment requests stop its header and footer indicators when they finish, whichever
	 * refresh started them.
	 */
	private PullToRefreshView mPullToRefreshView;
	private ListView lv;
	private TextView tv_goodCount, tv_collectCount, tv_shareCount;
	private LinearLayout ll_share;

	/**
	 * page is 1-based and goes out as "page"; pageNum goes out as "rows", so each request asks for
	 * 20 newest comments.
	 */
	private int page = 1, pageNum = 20;

	/**
	 * The list the adapter shows: all hot comments first, then all new ones. It is rebuilt in
	 * place, so the adapter keeps the same reference.
	 */
	private ArrayList<CommentInfo> mComments = new ArrayList<CommentInfo>();
	private ArrayList<CommentInfo> mHotComments = new ArrayList<CommentInfo>();
	private ArrayList<CommentInfo> mNewComments = new ArrayList<CommentInfo>();

	private CommentAdapter adapter;
	private MyArticleInfo mArticleInfo;
	/**
	 * isHotLast lets getHotComment give the section label to one row only. isNewFirst does the
	 * same for the first row of the first new-comment page.
	 */
	private boolean isHotLast = true;
	private boolean isNewFirst = true;
	private CommentDialog commentDialog;
	/**
	 * Starts false each time the screen opens; only the collect and cancel calls change it.
	 */
	private boolean collectioned = false;
	private boolean mIsArticleZaned = false;

	private ShareUtils mShareUtils;
	private Bitmap mBitmap;
	private ImageView iv_collect, mImageViewZan;

	private static final int IMAGE_DONE = 1;

	/**
	 * Built on the main thread, so messages from the cover-loading thread in initShare are handled
	 * on the main thread, where the loaded bitmap goes to the share helper.
	 */
	private Handler mImageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IMAGE_DONE:
				mShareUtils.setImage(mBitmap, CommentActivity.this);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// The screen needs the "article" extra; the title, counts, share data and every request
		// come from it.
		mArticleInfo = (MyArticleInfo) getIntent().getSerializableExtra("article");
		getMainView().getTextView_title().setText(mArticleInfo.title);
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		mIsArticleZaned = getIntent().getBooleanExtra("isArticleZaned", false);
		// init must run before the two requests, because their callbacks use the adapter and the
		// refresh view it sets up.
		init();
		getHotComment();
		getNewComment();
	}

	/**
	 * 发表评论
	 * 
	 * @param dialog
	 */
	private void addComment(final Dialog dialog, final String content) {
		// A top-level comment: no reply target, so no to_user fields are sent.
		addComment(dialog, content, true, -1, null);
	}

	/**
	 * 发表对评论的回应 或 发表 -- 评论
	 * 
	 * @param dialog
	 * @param content
	 * @param isComment
	 * @param toUserId
	 */
	private void addComment(final Dialog dialog, final String content, final boolean isComment, final int toUserId, final String toUserName) {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("article_id", mArticleInfo.id);
		params.put("comment", content);
		// Only replies send the target user's id and name; top-level comments leave them out.
		if (!isComment) {
			params.put("to_user_id", toUserId);
			params.put("to_user_name", toUserName);
			Logger.e("toUserName", toUserName);
		}
		AsyncHttpClientWrapper.post("http://ad-web.example/bk/addComment", params, new AppAsyncHttpResponseHandler(this) {
			@Override
			public void Success(JSONObject data) {
				// A flag of 1 counts as success; any other value shows the server's msg.
				if (flag == 1) {
					dialog.dismiss();
					// The local count goes up by one rather than being read back, and
					// MsgZanCountUtils below gets the same value.
					mArticleInfo.commentNum++;
					CommentInfo info = isComment ? createCommentInfo(content) : createResponseInfo(content, toUserId, toUserName);
					// The server answers with the new comment's id, which a like on this row sends.
					info.id = data.getIntValue("id");
					addNewCommentAndNotify(info);
					// The dialog is reused (see showCommentDialog), so its text is cleared only
					// after a successful post, and a failed post keeps what was typed.
					commentDialog.clearText();
					CommonTools.showShortToast(getApplicationContext(), "提交成功");
					// 同步更新评论数
					MsgZanCountUtils.getInstance().setCommentCount(mArticleInfo.commentNum);
				} else {
					CommonTools.showShortToast(getApplicationContext(), data.getString("msg"));
				}
			}
		});
	}

	/**
	 * 得到一个普通评论的CommentInfo实例
	 * 
	 * @param content
	 * @return
	 */
	private CommentInfo createCommentInfo(String content) {
		// Built on the client to show the new row at once. createTime is the current epoch millis
		// as a string, which getView parses with Long.valueOf. type 0 gives it the newest label.
		CommentInfo info = new CommentInfo();
		info.content = content;
		info.userName = BaseApplication.sUserData.userName;
		info.userId = BaseApplication.sUserData.id;
		info.type = 0;
		info.createTime = System.currentTimeMillis() + "";
		info.zaned = false;
		info.zanNum = 0;
		return info;
	}

	/**
	 * 得到一个回应评论的CommentInfo实例
	 * 
	 * @param content
	 * @return
	 */
	private CommentInfo createResponseInfo(String content, int toUserID, String toUserName) {
		CommentInfo info = new CommentInfo();
		info.content = content;
		info.userName = BaseApplication.sUserData.userName;
		info.userId = BaseApplication.sUserData.id;
		// Same as createCommentInfo, plus the reply target, which getView shows after the "@".
		info.toUserid = toUserID;
		info.toUserName = toUserName;
		info.type = 0;
		info.createTime = System.currentTimeMillis() + "";
		info.zaned = false;
		info.zanNum = 0;
		return info;
	}

	/**
	 * 添加新的评论
	 * 
	 * @param info
	 */
	private void addNewCommentAndNotify(CommentInfo info) {
		// The old head of the new comments loses its label (type -1). The new row, created with
		// type 0, takes it, so only one row shows the newest label.
		if (mNewComments.size() > 0) {
			mNewComments.get(0).type = -1;
		}
		mNewComments.add(0, info);
		// Rebuilt the same way as in getNewComment so the hot rows stay first.
		mComments.clear();
		mComments.addAll(0, mHotComments);
		mComments.addAll(mNewComments);
		adapter.notifyDataSetChanged();
	}

	private void collect() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		// objType 2 is used with the article id for the bookmark and article-like calls. The
		// comment-like calls below use 4 with a comment id.
		params.put("objType", 2);
		params.put("objId", mArticleInfo.id);
		AsyncHttpClientWrapper.get("http://ad-web.example/collection/add", params, new AppAsyncHttpResponseHandler(this) {

			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					collectioned = true;
					iv_collect.setImageResource(R.drawable.icon_collected);
				} else {
					CommonTools.showShortToast(getApplicationContext(), data.getString("msg"));
				}
			}
		});
	}

	private void cancelCollect() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("objType", 2);
		params.put("objId", mArticleInfo.id);
		AsyncHttpClientWrapper.get("http://ad-web.example/collection/cancel", params, new AppAsyncHttpResponseHandler(this) {

			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					collectioned = false;
					iv_collect.setImageResource(R.drawable.icon_collect);
				} else {
					CommonTools.showShortToast(getApplicationContext(), data.getString("msg"));
				}
			}
		});
	}

	private void good() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("objType", 2);
		params.put("objId", mArticleInfo.id);
		AsyncHttpClientWrapper.post("http://ad-web.example/zan/add", params, new AppAsyncHttpResponseHandler(this) {

			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					mIsArticleZaned = true;
					// The count comes from the server's zanCount rather than a local increment. It
					// is then passed to MsgZanCountUtils with the new liked state.
					mArticleInfo.zanNum = data.getIntValue("zanCount");
					tv_goodCount.setText(mArticleInfo.zanNum + "");
					setZanIcon();
					MsgZanCountUtils.getInstance().setZaned(mIsArticleZaned);
					MsgZanCountUtils.getInstance().setZanCount(mArticleInfo.zanNum);
				}
			}
		});
	}

	private void cancel_good() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("objType", 2);
		params.put("objId", mArticleInfo.id);
		AsyncHttpClientWrapper.post("http://ad-web.example/zan/cancel", params, new AppAsyncHttpResponseHandler(this) {

			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					mIsArticleZaned = false;
					
					mArticleInfo.zanNum = data.getIntValue("zanCount");
					tv_goodCount.setText(mArticleInfo.zanNum + "");
					setZanIcon();
					
					MsgZanCountUtils.getInstance().setZaned(mIsArticleZaned);
					MsgZanCountUtils.getInstance().setZanCount(mArticleInfo.zanNum);
				}
			}
		});
	}

	private void cancel_good(final CommentInfo commentInfo) {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("objType", 4);
		params.put("objId", commentInfo.id);
		AsyncHttpClientWrapper.post("http://ad-web.example/zan/cancel", params, new AppAsyncHttpResponseHandler(this) {

			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					// Changes the CommentInfo the adapter already holds, so notifyDataSetChanged
					// is enough to redraw its count and icon.
					commentInfo.zanNum = data.getIntValue("zanCount");
					commentInfo.zaned = false;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void good(final CommentInfo commentInfo) {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("objType", 4);
		params.put("objId", commentInfo.id);
		AsyncHttpClientWrapper.post("http://ad-web.example/zan/add", params, new AppAsyncHttpResponseHandler(this) {

			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					commentInfo.zanNum = data.getIntValue("zanCount");
					commentInfo.zaned = true;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 得到热门评论
	 */
	private void getHotComment() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("id", mArticleInfo.id);
		AsyncHttpClientWrapper.get("http://ad-web.example/bk/getHotComment", params, new AppAsyncHttpResponseHandler(this) {

			@Override
			public void onFinish() {
				super.onFinish();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					// Runs in reverse: each item is put at index 0, so the server's last item ends
					// up first. For items [A, B, C], the list becomes [C, B, A], and C (i == 2)
					// gets type 1, the hot label.
					mHotComments.clear();
					JSONArray array = data.getJSONArray("items");
					int length = array.size();
					if (length > 0) {
						for (int i = 0; i < length; i++) {
							CommentInfo info = CommentInfo.formatting(array.getJSONObject(i));
							if (isHotLast && i == length - 1) {
								info.type = 1;
								isHotLast = false;
							} else {
								info.type = -1;
							}
							mHotComments.add(0, info);
						}
						// Put in front of whatever mComments holds. If the new-comment reply came
						// first, the hot rows still end up on top. If this reply comes first,
						// getNewComment rebuilds the list from both sets anyway.
						mComments.addAll(0, mHotComments);
						adapter.setComments(mComments);
					}
				}
			}
		});
	}

	/**
	 * 得到最新评论
	 */
	private void getNewComment() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("id", mArticleInfo.id);
		params.put("page", page);
		params.put("rows", pageNum);
		AsyncHttpClientWrapper.get("http://ad-web.example/bk/getNewComment", params, new AppAsyncHttpResponseHandler(this) {

			@Override
			public void onFinish() {
				super.onFinish();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					JSONArray array = data.getJSONArray("items");
					// An empty page after page 1 only shows a toast, leaves the list as it was and
					// takes back the footer's page++, so the next pull asks for it again. An empty
					// page 1 still clears the new comments.
					if (array.size() <= 0 && page != 1) {
						page--;
						CommonTools.showShortToast(getApplicationContext(), "没有了");
					} else {
						// Page 1 replaces the new comments. Later pages append to them.
						if (page == 1) {
							mNewComments.clear();
						}
						for (int i = 0; i < array.size(); i++) {
							CommentInfo info = CommentInfo.formatting(array.getJSONObject(i));
							// Only the first item of a load with isNewFirst set gets type 0, the
							// newest label. Footer loads clear the flag, so appended pages get no
							// label.
							if (isNewFirst && i == 0) {
								info.type = 0;
								isNewFirst = false;
							} else {
								info.type = -1;
							}
							mNewComments.add(info);
						}
						mComments.clear();
						mComments.addAll(0, mHotComments);
						mComments.addAll(mNewComments);
						adapter.setComments(mComments);
					}
				} else if (page != 1) {
					page--;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// A failed footer load takes back its page++ as well.
				if (page != 1) {
					page--;
				}
			}
		});
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		lv = (ListView) findViewById(R.id.lv);
		// The adapter gets the mComments list itself, so later edits to mComments show after a
		// notify.
		adapter = new CommentAdapter(mComments);
		lv.setAdapter(adapter);
		findViewById(R.id.ll_writingComment).setOnClickListener(this);
		findViewById(R.id.ll_good).setOnClickListener(this);
		findViewById(R.id.ll_collect).setOnClickListener(this);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		mImageViewZan = (ImageView) findViewById(R.id.iv_zan);
		tv_goodCount = (TextView) findViewById(R.id.tv_goodCount);
		// The like and bookmark counts start from the article data. Like changes then refresh
		// tv_goodCount from the server's count.
		tv_goodCount.setText(mArticleInfo.zanNum + "");
		tv_collectCount = (TextView) findViewById(R.id.tv_collectCount);
		tv_collectCount.setText(mArticleInfo.collectionNum + "");
		tv_shareCount = (TextView) findViewById(R.id.tv_shareCount);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		initShare();
		setZanIcon();
	}

	@Override
	public void clickLeft() {
		finish();
	}

	@Override
	public void clickRight() {

	}

	/**
	 * Draws mComments rows and wires each row's like and reply buttons to the activity's request
	 * methods.
	 */
	class CommentAdapter extends BaseAdapter {

		private ArrayList<CommentInfo> comments;

		public CommentAdapter(ArrayList<CommentInfo> comments) {
			this.comments = comments;
		}

		public ArrayList<CommentInfo> getComments() {
			return comments;
		}

		/**
		 * Every caller passes mComments, which the adapter already holds, so in practice this just
		 * triggers a redraw.
		 */
		public void setComments(ArrayList<CommentInfo> comments) {
			this.comments = comments;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(CommentActivity.this, R.layout.lv_item_comment, null);
				vh = new ViewHolder();
				vh.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.goodImg = (ImageView) convertView.findViewById(R.id.tv_goodImg);
				vh.tv_goodCount = (TextView) convertView.findViewById(R.id.tv_goodCount);
				vh.tv_commentType = (TextView) convertView.findViewById(R.id.tv_commentType);
				vh.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final CommentInfo commentInfo = comments.get(position);
			vh.tv_name.setText(commentInfo.userName);
			vh.tv_goodCount.setText(commentInfo.zanNum + "");
			// With no reply target, the row is shown as addressed to the article author. A null
			// author nickname is turned into "" first so the length math below works.
			String contentNickName = commentInfo.toUserName;
			if (StringUtils.isEmpty(contentNickName)) {
				if (mArticleInfo.author.nickName == null) {
					mArticleInfo.author.nickName = "";
				}
				contentNickName = mArticleInfo.author.nickName;
			} else {
				contentNickName = commentInfo.toUserName;
			}
			SpannableString ss = new SpannableString("@" + contentNickName + ":" + commentInfo.content);
			// The first span covers "@", the name and ":" (name length + 2). For the name "abc",
			// characters 0 to 5 ("@abc:") are blue and the content after them is grey.
			ss.setSpan(new ForegroundColorSpan(Color.argb(255, 7, 176, 248)), 0, contentNickName.length() + 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.argb(255, 140, 140, 140)), contentNickName.length() + 2, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.tv_content.setText(ss);
			// createTime must be a decimal epoch-millis string for Long.valueOf to parse it. Rows
			// built locally use System.currentTimeMillis.
			vh.tv_time.setText(TimeTools.getTime(Long.valueOf(commentInfo.createTime)));
			// type 1 shows the hot label, 0 the newest label, and any other value hides the label
			// view. Rows are recycled, so the hidden case must be set too.
			if (commentInfo.type == 1) {
				vh.tv_commentType.setText("热门评论");
				vh.tv_commentType.setVisibility(View.VISIBLE);
			} else if (commentInfo.type == 0) {
				vh.tv_commentType.setText("最新评论");
				vh.tv_commentType.setVisibility(View.VISIBLE);
			} else {
				vh.tv_commentType.setVisibility(View.GONE);
			}
			if (commentInfo.zaned) {
				vh.goodImg.setImageResource(R.drawable.icon_gooded);
			} else {
				vh.goodImg.setImageResource(R.drawable.icon_good);
			}
			// Listeners are set again on every bind because recycled views would otherwise keep
			// the previous row's CommentInfo.
			setLikeListener(vh.goodImg, commentInfo);
			setLikeListener(vh.tv_goodCount, commentInfo);
			setCommentListener(vh.iv_comment, commentInfo);
			return convertView;
		}

		private void setCommentListener(View view, final CommentInfo info) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A reply: the commented row's user is the dialog's shown target and also the
					// to_user_id and to_user_name sent with the post.
					showCommentDialog(CommentActivity.this, info.userName, false, info.userId, info.userName);
				}
			});
		}

		private void setLikeListener(View view, final CommentInfo info) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Whether a like or an unlike is sent depends on the row's local zaned flag,
					// which only a successful call changes.
					if (info.zaned) {
						cancel_good(info);
					} else {
						good(info);
					}
				}
			});
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clears all three lists and resets both label flags, so the reload labels rows from
		// scratch.
		mComments.clear();
		mHotComments.clear();
		mNewComments.clear();
		isNewFirst = true;
		isHotLast = true;
		getHotComment();
		// page has to be 1 before getNewComment reads it into the request params. The hot request
		// does not use page.
		page = 1;
		getNewComment();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isHotLast = true;
		// Footer pages are appended below rows already shown, so none of their rows gets the
		// newest label.
		isNewFirst = false;
		// Raised before the request. getNewComment lowers it again on an empty, unsuccessful or
		// failed reply, so the next pull asks for the same page.
		page++;
		getNewComment();
	}

	@Override
	public void onClick(View v) {
		// Writing, liking and bookmarking all need login. Without it the user is sent to the login
		// screen with "name" set to this activity's name.
		if (!BaseApplication.sIsLogin) {
			Intent intent = new Intent(this, LoginMainActivity.class);
			intent.putExtra("name", "CommentActivity");
			startActivity(intent);
		} else {
			switch (v.getId()) {
			case R.id.ll_writingComment:
				showCommentDialog(this, mArticleInfo.author.nickName);
				break;
			case R.id.ll_good:
				if (mIsArticleZaned) {
					cancel_good();
				} else {
					good();
				}
				break;
			case R.id.ll_collect:
				if (collectioned) {
					cancelCollect();
				} else {
					collect();
				}
				break;
			}
		}
	}

	private void showCommentDialog(Activity activity, String userName) {
		showCommentDialog(activity, userName, true, -1, null);
	}

	private void showCommentDialog(Activity activity, String userName, final boolean isComment, final int userId, final String toUserName) {
		// One dialog is created and kept for the activity's life. Each opening sets a new
		// listener, so the latest target decides whether the post is a comment or a reply.
		if (commentDialog == null) {
			commentDialog = new CommentDialog(activity);
			commentDialog.setCanceledOnTouchOutside(true);
			commentDialog.setCancelable(true);
		}
		commentDialog.setListener(new CommentDialog.CommentListener() {

			@Override
			public void comment(Dialog dialog, String content) {
				if (isComment) {
					addComment(dialog, content);
				} else {
					addComment(dialog, content, false, userId, toUserName);
				}
			}
		});
		commentDialog.setTargetUsername(userName);
		commentDialog.show();
	}

	/**
	 * Holds the views of one recycled list row. getView fills them only when it inflates a new
	 * row.
	 */
	static class ViewHolder {
		public ImageView iv_head, goodImg, iv_comment;
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_time;
		public TextView tv_goodCount;
		public TextView tv_commentType;
		public TextView tv_hotComment;
		public TextView tv_newComment;
	}

	/**
	 * 设置顶上的赞图标
	 */
	private void setZanIcon() {
		if (mIsArticleZaned) {
			mImageViewZan.setImageResource(R.drawable.icon_gooded);
		} else {
			mImageViewZan.setImageResource(R.drawable.icon_good);
		}
	}

	private void initShare() {
		mShareUtils = ShareUtils.getInstance();
		mShareUtils.init(this);
		// The share link carries the article id as the id query parameter.
		mShareUtils.setUrl("http://ad-web.example/bk/articleSns?id=" + mArticleInfo.id, this);
		// loadImageSync blocks, so the cover is loaded off the main thread. With these options a
		// failed or empty cover URI falls back to R.drawable.icon.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.icon).showImageOnLoading(R.drawable.icon)
						.showImageOnFail(R.drawable.icon).build();
				mBitmap = ImageLoader.getInstance().loadImageSync(mArticleInfo.cover, options);
				mImageHandler.sendEmptyMessage(IMAGE_DONE);
			}
		}).start();
		// The background load may not have finished yet, so mBitmap can still be unset here. The
		// IMAGE_DONE message sets the image again once the cover has loaded.
		mShareUtils.setImage(mBitmap, this);
		mShareUtils.setTitleAndContent(mArticleInfo.title, mArticleInfo.aummary, this);
		mShareUtils.share(this, ll_share);
	}

}
