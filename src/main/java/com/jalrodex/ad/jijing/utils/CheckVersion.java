/*
 * Checks a server-side version record against the installed versionCode and offers an update
 * dialog when the server's number is higher. Both updateVersion overloads read the local code,
 * then fetch the JSON on a new thread, which posts message 0 to handler when a reply arrives; the
 * int overload also shows a spinner and posts 1 when the fetch returns null. On the main thread,
 * handler passes the stored reply through isNeedUpdate, which parses it and compares the two
 * numbers as doubles. If an update is needed, showUpdateDialog opens MyDialog, whose confirm
 * button sends a market intent.
 */
package com.jalrodex.ad.jijing.utils;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

// 用于检查版本号 

public class CheckVersion {
	private String TAG = "CheckVersion";
	/**
	 * 服务器信息地址
	 */
	private String path = "http://appbg.example/version_manages/version_update.json?number=and009";

	/**
	 * 本地版本号
	 */
	private String versiontext;

	/**
	 * 服务器版本号
	 */
	private String netVersion;

	/**
	 * 服务器上下载地址
	 */
	private String netUrl;

	/**
	 * 下载进度条
	 */
	private ProgressDialog myUpdatePd;

	private ProgressDialog pd;

	/**
	 * 服务器上的应用名称
	 */
	private String appName;

	/**
	 * 服务器版本信息
	 */
	private JSONObject myJson;

	/**
	 * 服务器上读取的字符串 Json格式
	 */
	private String myJsonStr;

	private Context context;

	/**
	 * Set only by updateVersion(int) when a reply arrives, so the "already latest" toast appears
	 * only for that check; isNeedUpdate clears it after showing the toast.
	 */
	boolean flag = false;

	MyDialog dg;

	/**
	 * 消息分发控制 0：检查是否需要升级 1：提示网络不通
	 */
	private Handler handler = new Handler() {
		// Built with no Looper argument, so it uses the looper of the thread that creates this
		// object; the worker threads post here so that dialogs and toasts run on that thread.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (pd != null) {
					pd.cancel();
					pd.dismiss();
				}
				if (isNeedUpdate(versiontext)) {
					Log.i(TAG, "弹出来升级对话框");
					showUpdateDialog();
				}
				break;
			case 1:
				if (pd != null) {
					pd.cancel();
					pd.dismiss();
				}
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};

	public CheckVersion(Context tcontext) {
		context = tcontext;
	}

	public void waitFor() {
		pd = new ProgressDialog(context);
		pd.setCancelable(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("给力加载中，稍等片刻哦！");
		pd.show();
	}

	/**
	 * 服务器版本号，默认 1.0
	 */
	String version = "1.0";

	/**
	 * 得到本地版本号
	 */
	private String getVersion() {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionCode as a string, e.g. 9 becomes "9", so isNeedUpdate can parse it as a
			// double.
			return String.valueOf(pi.versionCode);// 版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This fallback text can't be parsed as a number, so isNeedUpdate then ends in its catch
		// and shows the network toast.
		return "版本号未知";
	}

	/**
	 * Shows the waiting spinner first and, unlike updateVersion(), reports a null reply with
	 * message 1 and sets flag so that an up-to-date result is announced.
	 */
	public void updateVersion(int code) {
		myUpdatePd = new ProgressDialog(context);
		myUpdatePd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		myUpdatePd.setCancelable(false);
		versiontext = getVersion();
		System.out.println(versiontext);
		waitFor();
		new Thread() {
			public void run() {
				// Network call on the worker thread; the reply is kept in a field and read later
				// by isNeedUpdate on the handler's thread.
				myJsonStr = NetWork.getContentFromUrl(path);
				if (myJsonStr != null) {
					flag = true;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * 弹出升级对话框
	 */
	private void showUpdateDialog() {

		dg = new MyDialog(context);
		dg.showDg(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				// The explicit component targets one store app's search activity; if that app is
				// not installed, startActivity throws ActivityNotFoundException.
				ComponentName cn = new ComponentName("com.qihoo.appstore", "com.qihoo.appstore.activities.SearchDistributionActivity");

				intent1.setComponent(cn);
				intent1.setData(Uri.parse("market://details?id=" + context.getPackageName()));
				context.startActivity(intent1);

				dg.dlg.dismiss();
			}

		});
	}

	/**
	 * Quiet variant: no spinner, flag untouched and nothing posted when the fetch returns null, so
	 * an up-to-date result shows no toast.
	 */
	public void updateVersion() {
		myUpdatePd = new ProgressDialog(context);
		myUpdatePd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		myUpdatePd.setCancelable(false);
		versiontext = getVersion();

		new Thread() {
			public void run() {
				myJsonStr = NetWork.getContentFromUrl(path);
				if (myJsonStr != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * 判断是否要升级，并读取服务器上的版本信息
	 * 
	 * @param v
	 * @return
	 */
	private boolean isNeedUpdate(String v) {
		boolean isNeed = false;
		try {

			if (myJsonStr != null) {
				myJson = new JSONObject(myJsonStr);
				// Only the first element of the data array is read; an empty array makes opt
				// return null, getString then throws, and the catch shows the network toast.
				JSONObject obj = (JSONObject) myJson.getJSONArray("data").opt(0);
				netVersion = obj.getString("version");
				netUrl = obj.getString("down_url");
				appName = obj.getString("app_name");
				Log.i(TAG, netVersion + netUrl + appName);
				version = netVersion;
			}
			// Versions compare as doubles: server "10" against local "9" gives 10.0 > 9.0, so
			// isNeed is true; a value such as "1.2.3" fails to parse and goes to the catch.
			Double v1 = Double.parseDouble(version);
			Double v2 = Double.parseDouble(v);
			if (!(v2 >= v1)) {
				Log.i(TAG, "版本不同,需要升级");
				isNeed = true;
			} else {
				if (flag == true) {
					if (pd != null) {
						pd.cancel();
						pd.dismiss();
					}
					flag = false;
					Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
				Log.i(TAG, "版本相同,无需升级, 进入主界面");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "获取更新信息异常");
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}

		return isNeed;
	}

	/**
	 * 采集设备信息
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<String> getHandSetInfo(Context context) {
		// Fixed order: phone id, model, Android release, app version name, then the constant "2".
		ArrayList<String> info = new ArrayList<String>();
		info.add(ZhuangJiLiangUtils.getPhoneId(context));
		info.add(android.os.Build.MODEL);
		info.add(android.os.Build.VERSION.RELEASE);

		String handSetInfo = getAppVersionName(context);// App版本
		info.add(handSetInfo);

		info.add("2");

		Log.i("fwr", android.os.Build.MODEL);
		Log.i("fwr", android.os.Build.VERSION.RELEASE);
		Log.i("fwr", handSetInfo);

		return info;
	}

	/**
	 * 获取App版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			// Looks up the fixed package name given here; returns an empty string when the version
			// name is empty or the lookup throws.
			PackageInfo pi = pm.getPackageInfo("com.jalrodex.ad.jijing", 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
