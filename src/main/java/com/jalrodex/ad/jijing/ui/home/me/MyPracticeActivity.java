/*
 * Shows the user's practice records as a timeline grouped by date and opens the matching practice
 * screen when a row is tapped. getRecord receives the items as an array of groups and flattens
 * every group into records. The first entry of each group is marked to show the date header, and
 * every entry stores its group's size. For each record a JJQuestion is built in the same order, so
 * a row position indexes both lists. MyAdapter draws the rows from records, and the click listener
 * uses typeServe to choose between spoken and writing practice.
 */
package com.jalrodex.ad.jijing.ui.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.factory.BeanFactoryImpl;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;
import com.jalrodex.ad.jijing.ui.home.jj.activity.SpokenPracticeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;
import com.jalrodex.ad.jijing.ui.home.jj.writing.WritingPracticeActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的练习记录
 */
public class MyPracticeActivity extends BaseActivity {
	private PullToRefreshView mPullToRefreshView;
	private ListView lv;
	private MyAdapter adapter;
	/**
	 * Flattened list of all groups in server order; each entry carries its group's header flag and
	 * count for the adapter.
	 */
	private ArrayList<TopicInfo> records = new ArrayList<TopicInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypractice);
		getMainView().getTextView_title().setText("练习记录");
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		init();
		// With null, the request is sent without start_time.
		getRecord(null);
	}

	/**
	 * 获取记录
	 * 
	 * @param start_time
	 *            开始时间
	 */
	private void getRecord(String start_time) {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		// StringUtils.isBlank treats null, empty and whitespace-only strings as blank, so none of
		// these adds the parameter.
		if (!StringUtils.isBlank(start_time)) {
			params.put("start_time", start_time);
		}
		String url = "http://api.example/jjtraining/getRecordByDate";
		AsyncHttpClientWrapper.get(url, params, new AppAsyncHttpResponseHandler(
				this) {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					// Each successful response replaces the whole record list; there is no paging,
					// so records and mQuestions are meant to stay index-aligned.
					records.clear();
					JSONArray array = data.getJSONArray("items");
					for (int i = 0; i < array.size(); i++) {
						// Each inner array is one group; only its first entry shows the date
						// header row.
						JSONArray array2 = array.getJSONArray(i);
						for (int j = 0; j < array2.size(); j++) {
							TopicInfo info = TopicInfo.formatting(array2
									.getJSONObject(j));
							// For example, groups [[a,b,c],[d]] give a and d isTitleTime true and
							// b and c false, while a, b and c get myPracticeCount 3 and d gets 1.
							if (j == 0) {
								info.isTitleTime = true;
							} else {
								info.isTitleTime = false;
							}
							// typeServe must be non-null here; only the three known values
							// override title, and any other value keeps the title set by
							// formatting.
							if (info.typeServe.equals("口语")) {
								info.title = "口语机经";
							} else if (info.typeServe.equals("机经")) {
								info.title = "最新口语机经";
							} else if (info.typeServe.equals("写作")) {
								info.title = "写作机经";
							}
							// The group size is stored on every entry, so each row of a group
							// shows the same count.
							info.myPracticeCount = array2.size();
							records.add(info);
							// The same JSON object is parsed a second time as JJQuestion, which is
							// what the spoken practice screen receives.
							JJQuestion question = new BeanFactoryImpl()
									.parseJson(array2.getJSONObject(j)
											.toJSONString(), JJQuestion.class);
							// mQuestions is appended in the same order as records, so the same
							// position points to the same record in both lists. However, unlike
							// records, it is never cleared before being refilled.
							mQuestions.add(question);
						}
					}
					// The adapter reads records directly, so a notify is enough to redraw the
					// rows.
					adapter.notifyDataSetChanged();

				}else {
					if(data.containsKey("msg")) {
						CommonTools.showShortToast(getApplicationContext(),
								data.getString("msg"));
					}
				}
			}
		});
	}

	private List<JJQuestion> mQuestions = new ArrayList<JJQuestion>();

	private void init() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Both spoken types pass the JJQuestion at the same position and differ only in
				// the type constant, while writing passes the topic's string form; a typeServe
				// outside the three values starts nothing.
				if (records.get(position).typeServe.equals("口语")) {
					intent.setClass(MyPracticeActivity.this,
							SpokenPracticeActivity.class);
					intent.putExtra("question", mQuestions.get(position));
					intent.putExtra("type", SpokenPracticeActivity.HJKY);
					startActivity(intent);
				} else if (records.get(position).typeServe.equals("写作")) {
					intent.setClass(MyPracticeActivity.this,
							WritingPracticeActivity.class);
					intent.putExtra("topic", records.get(position).toString());
					startActivity(intent);
				} else if (records.get(position).typeServe.equals("机经")) {
					intent.setClass(MyPracticeActivity.this,
							SpokenPracticeActivity.class);
					intent.putExtra("question", mQuestions.get(position));
					intent.putExtra("type", SpokenPracticeActivity.KYJJ);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Rows are driven only by records; getItem and getItemId are not used by the click handler,
	 * which indexes the lists directly.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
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

			// The holder keeps the child views found at inflate time, so recycled rows skip
			// findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(MyPracticeActivity.this,
						R.layout.lv_item_mypractice, null);
				holder = new ViewHolder();
				holder.tv_line = (TextView) convertView
						.findViewById(R.id.tv_line);
				holder.tv_dot = (TextView) convertView.findViewById(R.id.tv_dot);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_topicCount = (TextView) convertView
						.findViewById(R.id.tv_topicCount);
				holder.tv_topicTitle = (TextView) convertView
						.findViewById(R.id.tv_topicTitle);
				holder.rl_date = convertView.findViewById(R.id.rl_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置垂直线的上边距
			if (position == 0) {
				RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) holder.tv_line
						.getLayoutParams();
				rparams.topMargin = getResources().getDimensionPixelSize(
						R.dimen.px45);
			} else {
				RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) holder.tv_line
						.getLayoutParams();
				rparams.topMargin = 0;
			}

			TopicInfo info = records.get(position);
			// Both branches are needed because a recycled view keeps the visibility of the row it
			// showed before.
			if (info.isTitleTime) {
				holder.rl_date.setVisibility(View.VISIBLE);
			} else {
				holder.rl_date.setVisibility(View.GONE);
			}
			holder.tv_date.setText(info.dateTime);
			if (info.typeServe.equals("口语")) {
				holder.tv_topicTitle.setText(info.dateTime + "口语机经预测题第"
						+ info.qindex + "题");
			} else if (info.typeServe.equals("机经")) {
				holder.tv_topicTitle.setText(info.dateTime + "机经预测题第"
						+ info.qindex + "题");
			} else if (info.typeServe.equals("写作")) {
				holder.tv_topicTitle.setText(info.dateTime + "写作机经第"
						+ info.qindex + "题");
			}
			// Shows the group size stored during parsing, not a count for this row.
			holder.tv_topicCount.setText("已练" + info.myPracticeCount + "道题");
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_line;
		public TextView tv_dot;
		public View rl_date;
		public TextView tv_date;
		public TextView tv_topicTitle;
		public TextView tv_topicCount;
	}

	@Override
	public void clickLeft() {
		finish();
	}

	@Override
	public void clickRight() {

	}
}
