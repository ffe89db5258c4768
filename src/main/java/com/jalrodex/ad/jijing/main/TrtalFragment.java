/*
 * Shows a pull-to-refresh list of entries fetched as JSON from a server, and opens a detail screen
 * for the tapped entry. onCreateView builds the views and starts a request only when list holds
 * nothing yet; the retry button, pull-down and load-more also call httpClient. httpClient clears
 * isSuccess. The response handler's onSuccess fills the shared list, notifies the adapter and
 * hides the spinner. Its onFinish calls onfinish, which shows a timeout message unless onSuccess
 * has set isSuccess. onLoad ends the list's refresh and load-more states and stamps the refresh
 * time.
 */
package com.jalrodex.ad.jijing.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrodex.ad.jijing.Adapter.trtalAdapter;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.constant.Constant;
import com.jalrodex.ad.jijing.http.AsyncHttpClient;
import com.jalrodex.ad.jijing.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.jijing.http.CurrentNetWorkState;
import com.jalrodex.ad.jijing.json.dete_TrtalJson;
import com.jalrodex.ad.jijing.mylistview.PullListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrtalFragment extends Fragment implements View.OnClickListener, PullListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private View view;
	private ImageButton addrefresh;
	private trtalAdapter classicAdapter;
	private Animation animation;// 刷新旋转动画
	private LinearLayout rotateimage;// 刷新旋转动画的初始化变量
	/**
	 * Backing data of the adapter: onSuccess clears and refills this same list object, so the
	 * adapter shows new rows after notifyDataSetChanged without being rebuilt.
	 */
	private List<dete_TrtalJson> list = new ArrayList<dete_TrtalJson>();
	private PullListView xm_common_lv;

	/**
	 * 耗时操作是否完成（网络请求是否完成），默认耗时没有完成
	 */
	private boolean isSuccess = false;
	/**
	 * Set once any reply arrives and never cleared here; while it is true, a later failed request
	 * hides the retry button instead of showing it again.
	 */
	private boolean is_Visibility = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_trtal, container, false);
		initView();
		// list belongs to this instance and keeps the rows of its last reply, so a later view
		// creation of the same fragment shows them again without a request, while a new fragment
		// (e.g. of a recreated MainActivity) loads its own.
		if (list.isEmpty()) {
			rotateIcon();
			httpClient();
		} else {
			rotateimage.setVisibility(View.GONE);
		}
		return view;
	}

	private void initView() {
		view.findViewById(R.id.btn_main_left_menu).setOnClickListener(this);
		view.findViewById(R.id.btn_main_refresh).setOnClickListener(this);
		rotateimage = (LinearLayout) view.findViewById(R.id.rotateimage);// 旋转图标
		addrefresh = (ImageButton) view.findViewById(R.id.addrefresh);
		addrefresh.setOnClickListener(this);

		xm_common_lv = (PullListView) view.findViewById(R.id.classlist);
		xm_common_lv.setPullLoadEnable(true);
		xm_common_lv.setOnItemClickListener(this);
		xm_common_lv.setXListViewListener(this);
		// The adapter is given list itself, so the rows parsed in onSuccess reach the screen
		// through notifyDataSetChanged.
		classicAdapter = new trtalAdapter(MainActivity.getInstance(), list);
		xm_common_lv.setAdapter(classicAdapter);
	}

	/**
	 *
	 * 旋转动画
	 */
	private void rotateIcon() {
		rotateimage.setVisibility(View.VISIBLE);
		// 加载动画
		animation = AnimationUtils.loadAnimation(MainActivity.getInstance(), R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		// 在旋转图标布局上播放动画
		rotateimage.startAnimation(animation);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Manual retry: the button is hidden while the spinner runs, and onfinish or
		// onfinish_isNetwork shows it again if the request fails.
		case R.id.addrefresh:
			addrefresh.setVisibility(View.GONE);
			rotateIcon();
			httpClient();
			break;
		default:
			break;
		}
	}

	/**
	 * 实现网络请求
	 */
	private void httpClient() {
		// Cleared before each request, so onfinish treats the request as failed unless onSuccess
		// sets it back to true.
		isSuccess = false;
		if (CurrentNetWorkState.isNetworkConnected(MainActivity.getInstance())) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			String url = "http://appbg.example/classic_tests/all_classic.json";
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					super.onFinish();
					onfinish();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					isSuccess = true;
					is_Visibility = true;
					if (content != null) {
						try {
							JSONObject object = new JSONObject(content);
							// A total of 0 leaves list and the adapter untouched, but the code
							// below still hides the spinner and stops the list's loading state.
							int total = object.getInt("total");
							if (total != 0) {
								JSONArray array = object.getJSONArray("data");
								if (array != null) {
									// Cleared only after the data array is found, so a reply with
									// total 0 or a JSON error keeps the rows already shown.
									list.clear();
									int length = array.length();
									for (int i = 0; i < length; i++) {
										dete_TrtalJson trtaljson = new dete_TrtalJson();
										JSONObject singleObject = array.getJSONObject(i);
										if (singleObject != null) {
											trtaljson.parseJSON(singleObject);
										}
										// Each array element gives one row, so list index i
										// matches array index i, which onItemClick depends on.
										list.add(trtaljson);
									}
									// 标记数据已加载
									Constant.strail = true;
									classicAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							// A malformed reply or a missing "total" or "data" key lands here: the
							// retry button is shown and the method returns before the success path
							// below would hide it.
							e.printStackTrace();
							rotateimage.setVisibility(View.GONE);
							rotateimage.clearAnimation();
							addrefresh.setVisibility(View.VISIBLE);
							onLoad();
							Toast.makeText(MainActivity.getInstance(), "数据处理失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Reached for every parsed reply, including total 0, so the spinner and
						// retry button are hidden whether or not the rows changed.
						rotateimage.setVisibility(View.GONE);
						rotateimage.clearAnimation();
						addrefresh.setVisibility(View.GONE);
						onLoad();
					}
				}
			});
		} else {
			onfinish_isNetwork();
		}

	}

	/**
	 * The clicked position is shifted by one before indexing list, so position 1 selects list
	 * element 0; the same offset is used for the highlight and for both intent extras.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 设置选项位置
		classicAdapter.setSelectItem(position - 1);
		classicAdapter.notifyDataSetInvalidated();
		if (list.get(position - 1) != null) {
			Intent intent = new Intent(MainActivity.getInstance(), AddTryDetail.class);
			intent.putExtra("classic_detail", list.get(position - 1).Detail);
			intent.putExtra("classic_title", list.get(position - 1).Title);
			startActivity(intent);
		}
	}

	/**
	 * Pull-down refresh: the central spinner stays hidden because the list shows its own refresh
	 * state, which onLoad stops once the request ends.
	 */
	@Override
	public void onRefresh() {
		rotateimage.setVisibility(View.GONE);
		rotateimage.clearAnimation();
		addrefresh.setVisibility(View.GONE);
		httpClient();
	}

	/**
	 * Load-more does no paging; it repeats a full refresh that replaces the contents of list.
	 */
	@Override
	public void onLoadMore() {
		onRefresh();
	}

	/**
	 * 网络请求结束后对一些视图设置是否显示
	 */
	private void onfinish() {
		// Runs when the client finishes a request; if onSuccess did not mark this request, the
		// spinner stops, the list's loading state ends and a timeout message is shown.
		if (isSuccess == false) {
			rotateimage.setVisibility(View.GONE);
			rotateimage.clearAnimation();
			addrefresh.setVisibility(View.VISIBLE);
			onLoad();
			Toast.makeText(MainActivity.getInstance(), "网络请求超时,请重试...", Toast.LENGTH_SHORT).show();
		}
		// Once an earlier reply has succeeded, the retry button is hidden again even though the
		// failure branch above has just shown it.
		if (isSuccess == false && (is_Visibility == true)) {
			addrefresh.setVisibility(View.GONE);
		}
	}

	/**
	 * 无网络时提示并重置视图
	 */
	private void onfinish_isNetwork() {
		// Same reset as onfinish, reached when no network is found and no request is sent; the
		// message is shown every time.
		Toast.makeText(MainActivity.getInstance(), "请检查网络设置", Toast.LENGTH_SHORT).show();
		if (isSuccess == false) {
			rotateimage.setVisibility(View.GONE);
			rotateimage.clearAnimation();
			addrefresh.setVisibility(View.VISIBLE);
			onLoad();
		}
		if (isSuccess == false && (is_Visibility == true)) {
			addrefresh.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止刷新和加载更多
	 */
	private void onLoad() {
		// Ends both pull states so the list accepts another pull, and shows the current time as
		// the last refresh.
		xm_common_lv.stopRefresh();
		xm_common_lv.stopLoadMore();
		xm_common_lv.setRefreshTime(getCurrentDate());
	}

	/**
	 * 获取当前时间，并格式化时间
	 * 
	 * @return 返回当前时间，返回格式为：yyyy-MM-dd HH:mm:ss
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		// Pattern uses 24-hour hours (HH) with the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(new Date());
		return str;
	}

}
