/*
 * Hosts the app's home screen: a left sliding menu whose buttons swap three reused fragments
 * inside content_frame, plus a clear-cache dialog and a double-back-to-exit guard. onCreate
 * configures the menu, builds the fragments once, wires clicks and shows the home fragment through
 * initFm, which also publishes the static instance. It then runs a version check at most once per
 * 24 hours, using a timestamp stored in the "upversion" preferences. Every click opens a fresh
 * FragmentTransaction in the ft field, and that transaction is committed at the end of onClick.
 * The static isQuit flag links onKeyDown, the timer task and onDestroy.
 */
package com.jalrodex.ad.jijing.main;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.utils.CheckVersion;
import com.jalrodex.ad.jijing.utils.ClearCache;
import com.jalrodex.ad.jijing.utils.SendAction;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页，该页面将侧拉栏页，推荐页，热点应用页结合起来。 使用Fragment
 */
public class MainActivity extends SlidingFragmentActivity implements
		android.view.View.OnClickListener {
	protected static final String TAG = "TeacherHomeActivity";
	protected SlidingMenu mSlidingMenu;

	private AlertDialog myNetDg;
	private ImageView btn_main_left_menu;
	private Button btn_homepage, btn_trtal, btn_hotapp, btn_set;
	/**
	 * Holds only the current transaction; a transaction can be committed once, so initFm and every
	 * onClick begin a new one.
	 */
	private FragmentTransaction ft;
	private FragmentManager fm;
	private HotAppFragment hotAppFragment;
	private TrtalFragment trtalFragment;
	private HomePageActivity homePageActivity;
	/**
	 * Null until initFm runs; being static, it keeps pointing at the last activity that ran
	 * initFm.
	 */
	public static MainActivity instance = null;
	private TextView account, topmain;
	private RatingBar xm_pg_star;
	private TextView haopingshu, piguoshu;
	private TextView name;
	private String teacherID;
	private long firstTime;
	private SharedPreferences spUser, sp;
	private FrameLayout content_frame;
	/**
	 * 1 after setup, set to 0 when the menu button is tapped, and set back to 1 by the opened
	 * listener.
	 */
	private int isClickMenu;
	/**
	 * Runs the task that clears isQuit two seconds after a first back press; cancelled in
	 * onDestroy.
	 */
	Timer timer = new Timer();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSlidingMenu();

		setContentView(R.layout.activity_main1);

		// 实例化出三个Fragment
		hotAppFragment = new HotAppFragment();
		trtalFragment = new TrtalFragment();
		homePageActivity = new HomePageActivity();
		findView();
		setListener();

		// initFm does not read the bundle, so the home fragment is shown on every creation.
		initFm(savedInstanceState);
		checkTimeToUpdate();// 时间大于二十四小时更新版本
	}

	private void initSlidingMenu() {
		isClickMenu = 1;
		setBehindContentView(R.layout.main_left_fragment);
		// configure the SlidingMenu
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		mSlidingMenu.setFadeDegree(0.35f);

		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// shadow
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setBehindScrollScale(0.333f);

		initOpenedListener();
	}

	private void initOpenedListener() {
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
				// 左菜单打开后将点击标记复位
				if (isClickMenu == 0) {
					isClickMenu = 1;
				}
			}
		});
	}

	/**
	 * 查找控件实例
	 */
	private void findView() {
		topmain = (TextView) findViewById(R.id.topmain);
		content_frame = (FrameLayout) findViewById(R.id.content_frame);
		btn_main_left_menu = (ImageView) findViewById(R.id.btn_main_left_menu);
		btn_homepage = (Button) findViewById(R.id.btn_homepage);
		btn_trtal = (Button) findViewById(R.id.btn_trtal);
		btn_hotapp = (Button) findViewById(R.id.btn_hotapp);
		btn_set = (Button) findViewById(R.id.btn_set);
		btn_homepage.setOnClickListener(this);
		btn_hotapp.setOnClickListener(this);
		btn_trtal.setOnClickListener(this);

		btn_set.setOnClickListener(this);
		// Taps on the content frame reach the default branch of onClick, which commits an empty
		// transaction.
		content_frame.setOnClickListener(this);
	}

	/**
	 * 设置点击事件
	 */
	private void setListener() {
		btn_main_left_menu.setOnClickListener(this);
		btn_homepage.setOnClickListener(this);
		btn_trtal.setOnClickListener(this);
		btn_hotapp.setOnClickListener(this);
		btn_set.setOnClickListener(this);
	}

	/**
	 * 设置24小时进行检查版本的升级
	 */
	public void checkTimeToUpdate() {
		sp = getSharedPreferences("upversion", MODE_PRIVATE);
		firstTime = System.currentTimeMillis();
		// The default of 0 makes the first launch always pass; e.g. a stored 10:00 on day 1
		// checked at 09:00 on day 2 gives 23 h, below 86,400,000 ms, so nothing happens.
		if (firstTime - sp.getLong("time", 0) > 1000 * 60 * 60 * 24) {
			Log.i("时间大于24小时", sp.getLong("time", firstTime) - firstTime + "");

			new CheckVersion(MainActivity.this).updateVersion();
			SharedPreferences.Editor edit = sp.edit();
			// The new time is saved as soon as the check has been started, so the next check waits
			// a full 24 hours.
			edit.putLong("time", firstTime);
			// commit writes synchronously, so the log line below reads back the saved value.
			edit.commit();
			Log.i("sp保存的时间", sp.getLong("time", 0) + "");
		}
	}

	/**
	 * 保存当前Activity的状态信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化片段
	 */
	private void initFm(Bundle savedInstanceState) {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		instance = this;
		// showContent closes the menu so the home page is visible on start.
		ft.replace(R.id.content_frame, homePageActivity).commit();
		(getSlidingMenu()).showContent();
	}

	/**
	 * 得到实例
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * 每个按钮的具体操作
	 */
	public void onClick(View v) {

		// Committed below for every branch, including those that replace nothing.
		ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.btn_main_left_menu:
			mSlidingMenu.showMenu(true);
			isClickMenu = 0;
			SendAction.message(this, "Slide_page", "Slide_page", "click",
					"012_Slide_page");
			break;
		// Each tab case follows one pattern: set the title, paint the chosen button left_draw and
		// the other three left_menu, replace the content, close the menu, send a click event.
		case R.id.btn_homepage:
			topmain.setText("首页");
			btn_set.setBackgroundColor(getResources()
					.getColor(R.color.left_menu));
			btn_hotapp.setBackgroundColor(getResources().getColor(
					R.color.left_menu));
			btn_trtal.setBackgroundColor(getResources().getColor(
					R.color.left_menu));
			btn_homepage.setBackgroundColor(getResources().getColor(
					R.color.left_draw));

			ft.replace(R.id.content_frame, homePageActivity);
			(getSlidingMenu()).showContent();
			SendAction.message(this, "home_page", "home_page", "click",
					"001_home_page_Menu");
			break;
		case R.id.btn_trtal:
			topmain.setText("经典加试");
			btn_set.setBackgroundColor(getResources()
					.getColor(R.color.left_menu));

			btn_hotapp.setBackgroundColor(getResources().getColor(
					R.color.left_menu));
			btn_trtal.setBackgroundColor(getResources().getColor(
					R.color.left_draw));
			btn_homepage.setBackgroundColor(getResources().getColor(
					R.color.left_menu));

			ft.replace(R.id.content_frame, trtalFragment);
			(getSlidingMenu()).showContent();
			SendAction.message(this, "Slide_page", "Slide_page", "click",
					"013_Slide_page_加试");
			break;
		case R.id.btn_hotapp:
			topmain.setText("系列应用");
			btn_set.setBackgroundColor(getResources()
					.getColor(R.color.left_menu));
			btn_hotapp.setBackgroundColor(getResources().getColor(
					R.color.left_draw));
			btn_trtal.setBackgroundColor(getResources().getColor(
					R.color.left_menu));
			btn_homepage.setBackgroundColor(getResources().getColor(
					R.color.left_menu));

			ft.replace(R.id.content_frame, hotAppFragment);
			(getSlidingMenu()).showContent();
			SendAction.message(this, "Slide_page", "Slide_page", "click",
					"014_Slide_page_加试_女生丢ID卡");
			break;
		// Changes no title or content; the transaction stays empty and only the confirm dialog
		// appears.
		case R.id.btn_set:
			btn_set.setBackgroundColor(getResources().getColor(
					R.color.left_draw));
			btn_hotapp.setBackgroundColor(getResources().getColor(
					R.color.left_menu));
			btn_trtal.setBackgroundColor(getResources().getColor(
					R.color.left_menu));
			btn_homepage.setBackgroundColor(getResources().getColor(
					R.color.left_menu));
			this.showNetDgClear(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the internal cache, external cache and internal files directories.
					ClearCache.deleteDir(getCacheDir());
					ClearCache.deleteDir(getExternalCacheDir());
					ClearCache.deleteDir(getFilesDir());
					Toast.makeText(MainActivity.this, "缓存清除成功", 500).show();
					// myNetDg refers to the dialog just created by showNetDgClear, so this closes
					// that dialog.
					myNetDg.cancel();
					myNetDg.dismiss();
				}
			}, "");

			break;
		default:
			break;

		}
		ft.commit();

	}

	/**
	 * 清除缓存对话框
	 */
	public void showNetDgClear(android.view.View.OnClickListener pos,
			String string) {
		// show() runs first so the dialog is built before its content is replaced by the custom
		// layout below.
		myNetDg = new AlertDialog.Builder(this).create();
		myNetDg.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.common_call_dialog_clear, null);
		myNetDg.setContentView(view);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		TextView title = (TextView) view.findViewById(R.id.my_dl_tv_title);
		title.setText("你确定要清除缓存吗？");
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.xm_common_tittle_ll);
		no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myNetDg.cancel();
				myNetDg.dismiss();
			}
		});
		// The caller's listener must close the dialog itself, as the one in onClick does through
		// myNetDg.
		yes.setOnClickListener(pos);
	}

	/**
	 * 隐藏fragment
	 */
	private void hide() {
		ft.hide(hotAppFragment);
	}

	/**
	 * 按两次返回事件退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First press sets isQuit and schedules its reset after 2000 ms; a second press inside
		// that window finishes and ends the process. Presses at 0 s and 1.5 s exit; at 0 s and 2.5
		// s the second press shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isQuit == false) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}
		return false;
	}

	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private static Boolean isQuit = false;

	/**
	 * 回到本页面时清除通知
	 */
	protected void onResume() {
		// Cancels the notification with id 0, then every notification posted through JPush.
		clearNotification();
		JPushInterface.clearAllNotifications(getApplicationContext());
		super.onResume();
	}

	/**
	 * 结束本页面的计时线程；它未执行的任务是复位返回键标记，在此一并复位
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		isQuit = false;
		super.onDestroy();
	}

	/**
	 * 将通知（notification）清除
	 */
	private void clearNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
	}
}
