/*
 * Shows a home list of exam groups, each holding its courses, fetched as JSON and cached in the
 * shared Constant.list so that a recreated view binds the cached list instead of fetching again.
 * onCreateView either starts the spinner and the fetch (no cache) or builds the adapter straight
 * from the cache. The success handler parses into MainInfo and CourseInfo objects, then rebuilds
 * the adapter and hides the spinner; onfinish runs after every response and shows the retry button
 * only when no success was recorded. On a first load it also posts device details, and stores the
 * current app version once the post gets a parsable reply.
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
import android.widget.ListView;
import android.widget.Toast;

import com.jalrodex.ad.jijing.Adapter.homePageAdapter;
import com.jalrodex.ad.jijing.Info.CourseInfo;
import com.jalrodex.ad.jijing.Info.MainInfo;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.constant.Constant;
import com.jalrodex.ad.jijing.http.AsyncHttpClient;
import com.jalrodex.ad.jijing.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.jijing.http.CurrentNetWorkState;
import com.jalrodex.ad.jijing.http.RequestParams;
import com.jalrodex.ad.jijing.utils.SendAction;
import com.jalrodex.ad.jijing.utils.SharedSave_user;
import com.jalrodex.ad.jijing.utils.ZhuangJiLiangUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener{
	private View view;
	private Animation animation;
	private LinearLayout rotateimage;
	private ImageButton addrefresh;
	private ListView xm_common_lv;
	private homePageAdapter homepagedapter;
	/**
	 * Reset before each exam-list fetch and set in both success handlers; onfinish and
	 * onfinish_isNetwork read it, and because both requests call onfinish, either request's
	 * success affects what it shows.
	 */
	private boolean isSuccess = false;
	/**
	 * Becomes true once an exam-list reply arrives and false again when parsing fails; it keeps
	 * the retry button hidden after data has been shown.
	 */
	private boolean is_Visibility = false;
	private SharedSave_user sharedSaveUser;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_homepage, container, false);
		initView();
		if (Constant.list == null) {
			rotateIcon();
			httpClient();
			// sharedSaveUser is only created on this branch, and httpClientNumber's success
			// handler relies on it, so the device report is sent only when no list is cached.
			sharedSaveUser = new SharedSave_user(MainActivity .getInstance());
			// Reports when no version is stored or the stored one differs, e.g. stored "1.2" and
			// current "1.3" posts, while stored "1.3" and current "1.3" skips.
			if ((sharedSaveUser.read_install_number() == null) || (!ZhuangJiLiangUtils.getAppVersion( MainActivity .getInstance()).equals(sharedSaveUser.read_install_number()))) {
				httpClientNumber(ZhuangJiLiangUtils.getHandSetInfo( MainActivity .getInstance()));
            }  
		} else {
			// Cached data needs no network, so the spinner and retry button are hidden and a new
			// adapter wraps the shared list.
			rotateimage.setVisibility(View.GONE);
			addrefresh.setVisibility(View.GONE);
			homepagedapter = new homePageAdapter( MainActivity .getInstance(),
					Constant.list);
			xm_common_lv.setAdapter(homepagedapter);
		}
		return view;
	}

	private void initView() {
		view.findViewById(R.id.btn_main_left_menu).setOnClickListener(this);
		view.findViewById(R.id.btn_main_refresh).setOnClickListener(this);
		rotateimage = (LinearLayout) view.findViewById(R.id.rotateimage);
		addrefresh = (ImageButton) view.findViewById(R.id.addrefresh);
		addrefresh.setOnClickListener(this);
		xm_common_lv = (ListView) view.findViewById(R.id.classlist);
		xm_common_lv.setFocusable(true);
		xm_common_lv.requestFocusFromTouch();
		xm_common_lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the retry button is handled; the menu and refresh buttons registered in initView
		// reach the default branch and do nothing here.
		switch (v.getId()) {
		case R.id.addrefresh:
			rotateIcon();
			addrefresh.setVisibility(View.GONE);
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
		// A fresh animation is loaded on every call, and the linear interpolator keeps the
		// rotation at a constant speed; callers stop it with clearAnimation.
		animation = AnimationUtils.loadAnimation( MainActivity .getInstance(), R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		rotateimage.startAnimation(animation);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent( MainActivity .getInstance(),
				JiJingClassificationActivity.class);
		// position indexes Constant.list directly, the same list the adapter was built on, so the
		// row and the entry match.
		intent.putExtra("time", Constant.list.get(position).getTitle());
		intent.putExtra("id", String.valueOf(Constant.list.get(position).getId())); //机经分类
		// Set before startActivity so the next screen can read the tapped group's courses from the
		// shared field.
		Constant.courseInfos = Constant.list.get(position).getInfo();
		startActivity(intent);
		// The event label joins a fixed prefix and the title, e.g. title "A" gives
		// "002_home_page_A".
		SendAction.message(getActivity(),"home_page","home_page","click","002_home_page_"+Constant.list.get(position).getTitle());
	}

	/**
	 * 网络请求,返回数据的处理
	 */
	private void httpClient() {
		rotateIcon();
		// Cleared so that onfinish judges only this request; the timeout is 12000 ms, i.e. 12
		// seconds.
		isSuccess = false;
		if (CurrentNetWorkState.isNetworkConnected( MainActivity .getInstance())) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(12000);
			String url = "http://api.example/xmjj/v1/api/exam_list";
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
							// A new list replaces the shared one before parsing starts, so the
							// adapter's old list is not altered mid-parse.
							Constant.list = new ArrayList<MainInfo>();
							JSONObject object = new JSONObject(content);
							JSONArray array = object.getJSONArray("data");
							Constant.list.clear();
							if (array != null) {
								int length = array.length();
								for (int i = 0; i < length; i++) {
									JSONObject json = array.getJSONObject(i);
									MainInfo mainInfo = new MainInfo();
									List<CourseInfo> courseList = new ArrayList<CourseInfo>();
									// getString and getInt throw JSONException when a key is
									// missing, so one missing field in any group or course sends
									// the whole parse to the catch block.
									String title = json.getString("title");
									if (title != null && title.length() != 0) {
										mainInfo.setTitle(title);
									}
									int id = json.getInt("id");
									mainInfo.setId(id);
									JSONArray arrays = json.getJSONArray("open_courses");
									int len = arrays.length();
									for (int j = 0; j < len; j++) {
										CourseInfo courseInfo = new CourseInfo();
										JSONObject jobets = arrays.getJSONObject(j);
										// Each entry of open_courses keeps its fields inside a
										// nested "data" object.
										JSONObject jobet = jobets.getJSONObject("data");
										String audio_stream = jobet.getString("audio_stream");
										// Empty strings are skipped, so the setter is never called
										// for them; numeric fields are always set.
										if (audio_stream != null && audio_stream.length() != 0) {
											courseInfo.setAudio_stream(audio_stream);
										}
										String category = jobet.getString("category");
										if (category != null && category.length() != 0) {
											courseInfo.setCategory(category);
										}
										String course_picture = jobet.getString("course_picture");
										if (course_picture != null && course_picture.length() != 0) {
											courseInfo.setCourse_picture(course_picture);
										}
										String created_at = jobet.getString("created_at");
										if (created_at != null && created_at.length() != 0) {
											courseInfo.setCreate_at(created_at);
										}
										String description = jobet.getString("description");
										if (description != null && description.length() != 0) {
											courseInfo.setDescription(description);
										}
										int forecast_topic_id = jobet.getInt("forecast_topic_id");
										courseInfo.setForecast_topic_id(forecast_topic_id);
										int courseId = jobet.getInt("id");
										courseInfo.setId(courseId);
										String number = jobet.getString("number");
										if (number != null && number.length() != 0) {
											courseInfo.setNumber(number);
										}
										int pub_status = jobet.getInt("pub_status");
										courseInfo.setPub_status(pub_status);
										String publish_date = jobet.getString("publish_date");
										if (publish_date != null && publish_date.length() != 0) {
											courseInfo.setPublish_date(publish_date);
										}
										String teacher = jobet.getString("teacher");
										if (teacher != null && teacher.length() != 0) {
											courseInfo.setTeacher(teacher);
										}
										String courseTitle = jobet.getString("title");
										if (courseTitle != null && courseTitle.length() != 0) {
											courseInfo.setTitle(courseTitle);
										}
										int top = jobet.getInt("top");
										courseInfo.setTop(top);
										String updated_at = jobet
												.getString("updated_at");
										if (updated_at != null
												&& updated_at.length() != 0) {
											courseInfo.setUpdated_at(updated_at);
										}
										String vhall_id = jobet
												.getString("vhall_id");
										if (vhall_id != null
												&& vhall_id.length() != 0) {
											courseInfo.setVhall_id(vhall_id);
										}
										int video_type = jobet
												.getInt("video_type");
										courseInfo.setVideo_type(video_type);
										courseList.add(courseInfo);
									}
									mainInfo.setInfo(courseList);
									Constant.list.add(mainInfo);
								}
							} 
						} catch (JSONException e) {
							// Setting the cache to null keeps a half-built list off screen and
							// makes the next onCreateView fetch again.
							Constant.list = null;// 未处理完的列表不显示，刷新按钮可重新加载
							is_Visibility = false;
							rotateimage.setVisibility(View.GONE);
							rotateimage.clearAnimation();
							addrefresh.setVisibility(View.VISIBLE);
							Toast.makeText( MainActivity .getInstance(),"数据处理失败",Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return;
						}
					}
					// Reached on a parsed reply and also when content is null; both hide the
					// spinner and retry button and rebind whatever Constant.list holds.
					rotateimage.setVisibility(View.GONE);//动画隐藏，点击刷新按钮显示
					rotateimage.clearAnimation();
					addrefresh.setVisibility(View.GONE);
					homepagedapter = new homePageAdapter( MainActivity .getInstance(),Constant.list);
					xm_common_lv.setAdapter(homepagedapter);
				}
			});
		} else {
			onfinish_isNetwork();
		}
	}
	
	 /**
	  * Index mapping follows the list from getHandSetInfo: 0 imei, 1 model, 2 system version, 3
	  * app version, 4 platform. When offline nothing is sent and no version is saved, so the
	  * report is tried again on a later first load.
	  */
	 private void httpClientNumber(   
			 ArrayList<String> data) {   

         if (CurrentNetWorkState.isNetworkConnected(MainActivity .getInstance())) {   
        	   AsyncHttpClient client = new AsyncHttpClient();
        	   RequestParams Params = new RequestParams();
        	   Params.put("imei", data.get(0));
	        	Params.put("system_version", data.get(2));
	        	Params.put("platform", data.get(4));
	        	Params.put("model", data.get(1));
	        	Params.put("app_name", "demoapp");
	        	Params.put("app_version", data.get(3));
        	   client.setTimeout(20000);	
        	   String url = "http://api.example/api/v1/analyses/create";
               client.post(url,Params ,new AsyncHttpResponseHandler() {   
            	   @Override
           	       public void onFinish() {
           	            super.onFinish();
           	            onfinish();
           	       }
                   @Override   
                   public void onSuccess(String content) {   
                        super.onSuccess(content);   
                        isSuccess = true;
                        // flag stays 0 for any status other than "1" and becomes 2 only when
                        // parsing throws, e.g. status "5" still saves the version while a non-JSON
                        // body does not.
                        int flag=0;
                        if (content != null) {   
                        	try {
								JSONObject object = new JSONObject(content);
								String code = object.getString("status");
								if ("0".equals(code)) {
									flag=0;
								}else if ("1".equals(code)) {
									flag=1;
								}
							} catch (Exception e) {
								flag=2;
							}
                        	if (flag==1 || flag==0) {
                        		sharedSaveUser.tosave_install_number(ZhuangJiLiangUtils.getAppVersion( MainActivity .getInstance()));
							}
                        }
                   }   
               });   
         }

    }  

	/*
	 * 网络请求超时
	 */
	private void onfinish() {

		// After a failed request this stops the spinner, offers retry and shows a timeout toast.
		// The second check then hides retry again when data was shown earlier, e.g. isSuccess
		// false with is_Visibility true leaves only the toast.
		if (!isSuccess) {
			rotateimage.setVisibility(View.GONE);
			rotateimage.clearAnimation();
			addrefresh.setVisibility(View.VISIBLE);
			Toast.makeText( MainActivity .getInstance(),"网络请求超时,请重试...",Toast.LENGTH_SHORT).show();
		}
		if (!isSuccess && is_Visibility) {// 已加载过数据时不显示刷新按钮
			addrefresh.setVisibility(View.GONE);
		}

	}

	/*
	 * 网络断开
	 */
	private void onfinish_isNetwork() {

		// The toast is shown whenever the device is offline; the button logic matches onfinish.
		Toast.makeText( MainActivity .getInstance(),"请检查网络设置",Toast.LENGTH_SHORT).show();
		if (!isSuccess) {
			rotateimage.setVisibility(View.GONE);
			rotateimage.clearAnimation();
			addrefresh.setVisibility(View.VISIBLE);
		}
		if (!isSuccess && is_Visibility) {// 已加载过数据时不显示刷新按钮
			addrefresh.setVisibility(View.GONE);
		}

	}
	
	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		// Formats the device's current time in its default time zone as year-month-day
		// hours:minutes:seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}
}
