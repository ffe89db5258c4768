/*
 * Shows the user's messages in a list, drawing unread ones in black and read ones in gray, with a
 * button on each row that opens the related screen. The message list comes from the constructor,
 * while the object each message points to comes from a separate map passed to setData. Tapping the
 * button picks a target by message type and starts that activity. It then asks the server to mark
 * the message read and redraws the list on success.
 */
package com.jalrodex.ad.jijing.ui.home.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.utils.TimeTools;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.adapter.UniversalAdapter;
import com.jalrodex.ad.jijing.adapter.UniversalViewHolder;
import com.jalrodex.ad.jijing.ui.home.information.ArticleDataActivity;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.PracticeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.writing.WritingPracticeActivity;
import com.jalrodex.ad.jijing.ui.home.me.bean.MyMessage;

import java.util.List;
import java.util.Map;

/**
 * 我的消息
 * 
 */
public class MessageAdapter extends UniversalAdapter<MyMessage> {

	/**
	 * Keyed by message objects. MyMessage keeps Object's equals and hashCode, so a lookup only
	 * succeeds with the same instance that the list holds. Values are a topic string for the two
	 * practice types and a MyArticleInfo for the three article-related types.
	 */
	private Map<MyMessage, Object> mData;
	private Context mContext;

	public MessageAdapter(Context context, List<MyMessage> data, int layoutId) {
		super(context, data, layoutId);
		this.mContext = context;
	}

	public void setData(Map<MyMessage, Object> data) {
		this.mData = data;
	}

	@Override
	protected void fillViewWithData(UniversalViewHolder holder, final MyMessage item, int position) {
		TextView content = holder.getView(R.id.msg_content);
		content.setText(item.message);
		// 是否已读
		if (item.isRead == 0) {
			content.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			content.setTextColor(mContext.getResources().getColor(R.color.gray_d8));
		}
		TextView time = holder.getView(R.id.msg_time);
		time.setText(TimeTools.getTime(item.addTime));
		holder.getView(R.id.read_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				String data;
				// RECORD and WRITE pass the map value as a "topic" extra to their practice
				// screens, while COMMENT, RESPONSE and ATTENTION share one branch that opens the
				// article screen.
				switch (item.type) {
				case MyMessage.RECORD:
					data = (String) mData.get(item);
					intent = new Intent(mContext, PracticeActivity.class);
					intent.putExtra("topic", data);
					mContext.startActivity(intent);
					break;
				case MyMessage.WRITE:
					data = (String) mData.get(item);
					intent = new Intent(mContext, WritingPracticeActivity.class);
					intent.putExtra("topic", data);
					mContext.startActivity(intent);
					break;
				case MyMessage.COMMENT:
				case MyMessage.RESPONSE:
				case MyMessage.ATTENTION:
					MyArticleInfo article = (MyArticleInfo) mData.get(item);
					// A missing article returns before setMessageRead, so such a message stays
					// unread; a type matching no case falls through to the default and is still
					// marked read.
					if (article == null) {
						CommonTools.showShortToast(mContext, "文章已被删除！！！");
						return;
					}
					intent = new Intent(mContext, ArticleDataActivity.class);
					intent.putExtra("article", article);
					mContext.startActivity(intent);
					break;
				default:
					break;
				}
				setMessageRead(item);

			}
		});
	}

	/**
	 * Sends the message id to the server. The item is switched to read and the list redrawn,
	 * turning its text gray, only when the response handler's flag is 1; otherwise any "msg" text
	 * in the reply is shown as a toast.
	 */
	private void setMessageRead(final MyMessage item) {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("id", item.id);
		AsyncHttpClientWrapper.get("http://ad-web.example/userMessageApp/editMsgStatus", params,
				new AppAsyncHttpResponseHandler(mContext) {
					@Override
					public void Success(JSONObject data) {
						if (flag == 1) {
							item.isRead = 1;
							notifyDataSetChanged();
						} else {
							if (data.containsKey("msg")) {
								CommonTools.showShortToast(mContext, data.getString("msg"));
							}
						}
					}
				});
	}
}
