/*
 * Shows a pull-to-refresh list of apps fetched as JSON and opens the market page of a tapped app.
 * The fragment's own list is bound to a single appAdapter in initView and refilled in place, so a
 * new reply only needs notifyDataSetChanged. Loading starts on view creation when the list is
 * empty, on the retry button, and on pull refresh or load-more, both of which refetch the whole
 * list. Each response path ends in onLoad, which stops the list's indicators and stamps the
 * refresh time.
 */
package com.jalrodex.ad.jijing.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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

import com.jalrodex.ad.jijing.Adapter.appAdapter;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.constant.Constant;
import com.jalrodex.ad.jijing.http.AsyncHttpClient;
import com.jalrodex.ad.jijing.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.jijing.http.CurrentNetWorkState;
import com.jalrodex.ad.jijing.json.dete_AppJson;
import com.jalrodex.ad.jijing.mylistview.PullListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotAppFragment extends Fragment implements View.OnClickListener,PullListView.IXListViewListener,AdapterView.OnItemClickListener{
	private View view;
	private Animation animation;
	private LinearLayout rotateimage;
	private ImageButton addrefresh;
	private PullListView xm_common_lv;
	private appAdapter appadapter;
	private boolean isSuccess = false;
	private boolean is_Visibility = false;
	/**
	 * Owned by this fragment instance and shared with the adapter, so it must be cleared and
	 * refilled rather than replaced, or the adapter would keep the old list.
	 */
	private List<dete_AppJson> list =new ArrayList<dete_AppJson>(); 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_hotapp, container, false);
		initView();
		if (list.isEmpty()) {// 本实例尚未加载过数据
			rotateIcon();
			httpClient();
		}
		return view;
	}

	private void initView() {
		
		view.findViewById(R.id.btn_main_left_menu).setOnClickListener(this);
		view.findViewById(R.id.btn_main_refresh).setOnClickListener(this);
		rotateimage = (LinearLayout) view.findViewById(R.id.rotateimage);
		addrefresh = (ImageButton) view.findViewById(R.id.addrefresh);
		addrefresh.setOnClickListener(this);
		xm_common_lv = (PullListView) view.findViewById(R.id.classlist);
		xm_common_lv.setPullLoadEnable(true);
		xm_common_lv.setOnItemClickListener(this);
		xm_common_lv.setXListViewListener(this);
		// The adapter is bound before any data arrives, to the empty list.
		appadapter=new appAdapter(MainActivity.getInstance(), list);
		xm_common_lv.setAdapter(appadapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addrefresh:
			addrefresh.setVisibility(View.GONE);
			rotateIcon();
			httpClient();
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void rotateIcon() {
		rotateimage.setVisibility(View.VISIBLE);
		animation = AnimationUtils.loadAnimation(MainActivity.getInstance(), R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		rotateimage.startAnimation(animation);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted from position, so row position 1 maps to list entry 0.
		Uri uri = Uri.parse("market://details?id="+list.get(position-1).download);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * 网络请求,返回数据的处理
	 */
	private void httpClient() {
		// Cleared so onfinish judges only this request; the timeout is 20000 ms, i.e. 20 seconds.
		isSuccess = false;
		if (CurrentNetWorkState.isNetworkConnected(MainActivity.getInstance())) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			String url = "http://api.example/more_apps/category.json?label=android";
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
							int total= object.getInt("total");
							// A total of 0 leaves the current entries untouched; otherwise the
							// list is cleared and refilled with one entry per array element.
							if (total!=0) {
								JSONArray array = object.getJSONArray("data");
								if (array != null) {
									list.clear();
									int length = array.length();
									for (int i = 0; i < length; i++) {
										dete_AppJson appjson = new dete_AppJson();
										JSONObject singleObject = array.getJSONObject(i);
										// A null element still adds an unfilled dete_AppJson, so
										// list size always equals the array length.
										if (singleObject != null) {
											appjson.parseJSON(singleObject);
										}
										list.add(appjson);
									}
									// Constant.shot is set only after a list has been filled from
									// a reply.
									Constant.shot=true;
									appadapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							rotateimage.setVisibility(View.GONE);
							rotateimage.clearAnimation();
							addrefresh.setVisibility(View.VISIBLE);
							// onLoad runs on this path too, so the pull indicators never stay
							// active after a failed parse.
							onLoad();
							Toast.makeText(MainActivity.getInstance(),"数据处理失败",Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return;
						}
					}
					rotateimage.setVisibility(View.GONE);//动画隐藏，点击刷新按钮显示
					rotateimage.clearAnimation();
					addrefresh.setVisibility(View.GONE);
					onLoad();
				}
			});
		} else {
			onfinish_isNetwork();
		}
	}
	
	/*
	 * 网络请求超时
	 */
	private void onfinish() {

		if (!isSuccess) {
			rotateimage.setVisibility(View.GONE);
			rotateimage.clearAnimation();
			addrefresh.setVisibility(View.VISIBLE);
			onLoad();
			Toast.makeText(MainActivity.getInstance(),"网络请求超时,请重试...",Toast.LENGTH_SHORT).show();
		}
		if (!isSuccess && is_Visibility) {// 已加载过数据时不显示刷新按钮
			addrefresh.setVisibility(View.GONE);
		}

	}

	/*
	 * 网络断开
	 */
	private void onfinish_isNetwork() {

		Toast.makeText(MainActivity.getInstance(),"请检查网络设置",Toast.LENGTH_SHORT).show();
		if (!isSuccess) {
			rotateimage.setVisibility(View.GONE);
			rotateimage.clearAnimation();
			addrefresh.setVisibility(View.VISIBLE);
			onLoad();
		}
		if (!isSuccess && is_Visibility) {// 已加载过数据时不显示刷新按钮
			addrefresh.setVisibility(View.GONE);
		}

	}

	@Override
	public void onRefresh() {
		// The spinner is started and at once hidden, so a pull refresh shows only the list's own
		// indicator.
		rotateIcon();
		rotateimage.setVisibility(View.GONE);//动画隐藏，点击刷新按钮显示
		rotateimage.clearAnimation();
		addrefresh.setVisibility(View.GONE);
		httpClient();
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches the same full list again and replaces the entries rather than
		// appending.
		onRefresh();
	}
	
	private void onLoad() {
		// Both indicators are stopped whichever one started the request, and the refresh time
		// comes from getCurrentDate.
		xm_common_lv.stopRefresh();
		xm_common_lv.stopLoadMore();
		xm_common_lv.setRefreshTime(getCurrentDate());

	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		// Produces the device's current local time as year-month-day hours:minutes:seconds for the
		// list's refresh label.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}
}
