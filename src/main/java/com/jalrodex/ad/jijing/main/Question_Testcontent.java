/*
 * Loads two groups of entries for a topic, named by the id and title Intent extras, into one
 * ListView; tapping an entry opens Question_Detail. onCreate starts a spinner and httpClient,
 * whose success handler always chains into httpClient_w, so the second request starts only after
 * the first one succeeds. httpClient fills list and httpClient_w fills w_list. Then all is rebuilt
 * as a placeholder, the list entries, a second placeholder and the w_list entries, and both the
 * adapter and onItemClick index into it. The flags shared between the callbacks decide whether the
 * finish handlers show the refresh button.
 */
package com.jalrodex.ad.jijing.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.jijing.Adapter.question_TestcontentAdapter;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.http.AsyncHttpClient;
import com.jalrodex.ad.jijing.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.jijing.http.CurrentNetWorkState;
import com.jalrodex.ad.jijing.json.dete_Question_TestJson;
import com.jalrodex.ad.jijing.utils.SendAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question_Testcontent extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton addrefresh;
	private LinearLayout rotateimage;
	private Animation animation;
	/**
	 * Each is cleared when its request starts and set in that request's onSuccess, so a false
	 * value at finish means failure or timeout.
	 */
	private boolean isSuccess = false,isSuccess_w = false;

	private ListView xm_common_lv;

	/**
	 * list holds first-response entries parsed with mode 1, w_list second-response entries with
	 * mode 2, and all the displayed rows with placeholders at 0 and list.size()+1.
	 */
	private List<dete_Question_TestJson> list,w_list,all;
	
	private question_TestcontentAdapter question_testadapter;
    /**
     * Set by either onSuccess and cleared at the start of httpClient_w, so it stays true from an
     * earlier full load while a retried first request runs.
     */
    private boolean is_Visibility = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_testcontent);
		initView();
		rotateIcon();
		httpClient();
	}

	@Override
    protected void onPause() {
        super.onPause();
		JPushInterface.onPause(this);
    }

	private void initView() {
		list = new ArrayList<dete_Question_TestJson>();
		w_list = new ArrayList<dete_Question_TestJson>();
		all = new ArrayList<dete_Question_TestJson>();
		findViewById(R.id.back).setOnClickListener(this);
		rotateimage = (LinearLayout) findViewById(R.id.rotateimage);
		addrefresh = (ImageButton) findViewById(R.id.addrefresh);

		addrefresh.setOnClickListener(this);

		xm_common_lv = (ListView) findViewById(R.id.classlist);
		xm_common_lv.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addrefresh:
			rotateIcon();
			addrefresh.setVisibility(View.GONE);
			httpClient();
			break;
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			break;

		default:
			break;
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
		JPushInterface.onResume(this);
    }
	//加载等待图标
	private void rotateIcon() {
		rotateimage.setVisibility(View.VISIBLE);
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		rotateimage.startAnimation(animation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
		// Rows 0 and list.size()+1 are the placeholders. For example, with 3 entries in list and 2
		// in w_list, all has 7 rows: rows 1 to 3 open with State 1, and rows 5 and 6 with State 2.
		if(all.get(position)!=null && position!=(list.size()+1) && position!=0){
			question_testadapter.setSelectItem(position);
			question_testadapter.notifyDataSetInvalidated();
			
			Intent it = new Intent(this,Question_Detail.class);
	        it.putExtra("Stitle", all.get(position).Title);
	        it.putExtra("content_title", all.get(position).Summary);
	        it.putExtra("Swv_title", all.get(position).Content);
	        it.putExtra("Swv_translate", all.get(position).Translation);
	        it.putExtra("Swv_example", all.get(position).Essay);
	        it.putExtra("Saudio", all.get(position).audio);
	        
	        if(position>0 && position<=list.size()){
	        	
	        	int p=getIntent().getIntExtra("position", -1);
	        	// The position extra is sent one-based and zero-padded below 10: p 2 gives "_03",
	        	// p 9 gives "_10", and a missing extra (-1) gives "_00".
	        	if(p<9){
		    		SendAction.message(Question_Testcontent.this,"home_page","home_page","click", "006_home_page_"+getIntent().getStringExtra("time")+"示例机经_0"+(p+1)+"_S_"+all.get(position).Title);
		    	}else{
		    		SendAction.message(Question_Testcontent.this,"home_page","home_page","click", "006_home_page_"+getIntent().getStringExtra("time")+"示例机经_"+(p+1)+"_S_"+all.get(position).Title);
		    	}
	    		
	        	it.putExtra("State", 1);
	        }else if(position>list.size()+1){
	        	it.putExtra("State", 2);
	        	
	        	int p=getIntent().getIntExtra("position", -1);
	        	if(p<9){
		    		SendAction.message(Question_Testcontent.this,"home_page","home_page","click", "007_home_page_"+getIntent().getStringExtra("time")+"示例机经_0"+(p+1)+"_W_"+all.get(position).Title);
		    	}else{
		    		SendAction.message(Question_Testcontent.this,"home_page","home_page","click", "007_home_page_"+getIntent().getStringExtra("time")+"示例机经_"+(p+1)+"_W_"+all.get(position).Title);
		    	}
	        }
	        
	        startActivity(it);
		}
	}

	private void httpClient() {
		// Cleared before the network check so that onfinish_isNetwork treats a missing connection
		// as a failure.
		isSuccess = false;
		if (CurrentNetWorkState.isNetworkConnected(this)) {
			AsyncHttpClient client = new AsyncHttpClient();
            // 20000 ms timeout; the id and title extras become the forecast_topic_id and topic_id
            // query values.
            client.setTimeout(20000);
            String url = "http://appbg.example/xmjj/v1/api/talk_all?forecast_topic_id="+getIntent().getStringExtra("id")+"&topic_id="+getIntent().getStringExtra("title");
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
					JSONArray jsonArray = null;
					if (content != null) {
						try {
							jsonArray = new JSONObject(content).getJSONArray("data");
							// An empty data array hides the spinner, the refresh button and the
							// list and shows a toast; list keeps its earlier contents in that
							// case.
							if (jsonArray != null && jsonArray.length() > 0) {
								list.clear();
								int jsonLen = jsonArray.length();
								for (int i = 0; i < jsonLen; i++) {
									dete_Question_TestJson questionJson = new dete_Question_TestJson();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {
										// An entry whose JSON object is null is still added,
										// unparsed, so rows follow the response array one to one.
										questionJson.parseJSON(jsonObject, 1);
									}
									list.add(questionJson);
								}
							} else {
								rotateimage.setVisibility(View.GONE);
								rotateimage.clearAnimation();
								addrefresh.setVisibility(View.GONE);
								xm_common_lv.setVisibility(View.GONE);
								Toast.makeText(getApplicationContext(), "暂未发布内容", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							rotateimage.setVisibility(View.GONE);
							rotateimage.clearAnimation();
							addrefresh.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
					// Placed after the try block, so the second request also starts when parsing
					// failed or data was empty.
					httpClient_w();
				}
			});
		} else {
			onfinish_isNetwork();
		}
	}
	
	private void httpClient_w() {
		isSuccess_w = false;
		is_Visibility = false;
		if (CurrentNetWorkState.isNetworkConnected(this)) {
			AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(20000);
            String url = "http://appbg.example/xmjj/v1/api/write_all?forecast_topic_id="+getIntent().getStringExtra("id")+"&topic_id="+getIntent().getStringExtra("title");
			client.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					super.onFinish();
					onfinish_w();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					isSuccess_w = true;
					is_Visibility = true;
					JSONArray jsonArray = null;
					if (content != null) {
						try {
							jsonArray = new JSONObject(content).getJSONArray("data");
							// Unlike the first request, an empty array is accepted and leaves
							// w_list empty.
							if (jsonArray != null) {
								w_list.clear();
								int jsonLen = jsonArray.length();
								for (int i = 0; i < jsonLen; i++) {
									dete_Question_TestJson questionJson = new dete_Question_TestJson();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {
										questionJson.parseJSON(jsonObject, 2);
									}
									w_list.add(questionJson);
								}
							}
						} catch (JSONException e) {
							rotateimage.setVisibility(View.GONE);
							rotateimage.clearAnimation();
							addrefresh.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
					
					// all is rebuilt from both lists on every load; the two blank entries are the
					// rows that onItemClick skips.
					all.clear();
					all.add(new dete_Question_TestJson());
					all.addAll(list);
					all.add(new dete_Question_TestJson());
					all.addAll(w_list);
					
					question_testadapter = new question_TestcontentAdapter(Question_Testcontent.this,list,all);
					xm_common_lv.setAdapter(question_testadapter);
					rotateimage.setVisibility(View.GONE);
		            rotateimage.clearAnimation();
				}
			});
		} else {
			onfinish_isNetwork();
		}
	}

	private void onfinish() {
		// Runs from the first request's onFinish. A false isSuccess stops the spinner and brings
		// back the refresh button, and the second check hides that button again if is_Visibility
		// is still true from an earlier load.
		if (!isSuccess) {
			rotateimage.setVisibility(View.GONE);
			rotateimage.clearAnimation();
			addrefresh.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "网络请求超时,请重试...", Toast.LENGTH_SHORT).show();
		}
		if (!isSuccess && is_Visibility) {
			addrefresh.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same checks for the second request, driven by isSuccess_w.
	 */
	private void onfinish_w() {
		if (!isSuccess_w) {
			rotateimage.setVisibility(View.GONE);
			rotateimage.clearAnimation();
			addrefresh.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "网络请求超时,请重试...", Toast.LENGTH_SHORT).show();
		}
		if (!isSuccess_w && is_Visibility) {
			addrefresh.setVisibility(View.GONE);
		}
	}

	/**
	 * Called when either request finds no connection; it always shows the toast but checks only
	 * isSuccess, the first request's flag.
	 */
	private void onfinish_isNetwork() {
		Toast.makeText(getApplicationContext(), "请检查网络设置", Toast.LENGTH_SHORT).show();
		if (!isSuccess) {
			rotateimage.setVisibility(View.GONE);
			rotateimage.clearAnimation();
			addrefresh.setVisibility(View.VISIBLE);
		}
		if (!isSuccess && is_Visibility) {
			addrefresh.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key's down event closes the screen with the same transition as the back button
		// and is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
