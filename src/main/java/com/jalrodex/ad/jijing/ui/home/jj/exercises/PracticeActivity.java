/*
 * Shows one spoken-practice question and hosts five fragments in one content area: record, review
 * and submit, teacher recordings, shared recordings and the user's own recordings. onCreate parses
 * the intent's "topic" JSON twice. TopicInfo supplies header fields and request ids, and
 * JJQuestion is handed to the fragments; onCreate then sets up sharing, builds the views, adds the
 * fragments and sends the collection-status and browse-count requests. A recording passes from the
 * start fragment's onStop to the stop fragment, whose commit uploads the file, asks whether to
 * share it and posts the record to the server. recordingStartOrStopFragment remembers which
 * recording fragment the first tab shows, and collectioned mirrors the server's collection state.
 */
package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.share.ShareUtils;
import com.utils.CommonTools;
import com.utils.Constants;
import com.utils.Logger;
import com.utils.TimeTools;
import com.obrora.LoadingDialog;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragmentActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.factory.BeanFactoryImpl;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;
import com.jalrodex.ad.jijing.ui.home.jj.activity.SpokenPracticeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;
import com.jalrodex.ad.jijing.ui.home.jj.fragment.MyRecordingFragment;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;
import com.ypy.UploadTask;

/**
 * 练习
 */
public class PracticeActivity extends BaseFragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, PracticeHost {

	private TextView tv_content, tv_type, tv_num, tv_count_look,
			tv_count_listen, tv_collect_img, tv_collect;
	/**
	 * Parsed from the intent's topic extra in onCreate; the header labels, share link and every
	 * request read their ids and counts from it, so it must be set before anything else in
	 * onCreate uses it.
	 */
	public TopicInfo info;
	private JJQuestion question;
	private RadioGroup radioGroup;

	/**
	 * Holds "start" or "stop". showFragment keeps it current, and onCheckedChanged reads it when
	 * the first tab is chosen.
	 */
	private String recordingStartOrStopFragment = "start";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		getMainView().getTextView_title().setText("练习");
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		getMainView().getButton_right().setBackgroundResource(
				R.drawable.icon_share);
		info = TopicInfo.formatting(JSONObject.parseObject(getIntent()
				.getStringExtra("topic")));
		// The same topic as the JJQuestion the teacher, share and mine fragments read.
		question = new BeanFactoryImpl().parseJson(getIntent().getStringExtra("topic"), JJQuestion.class);
		// Copies the teacher sample from TopicInfo onto the question object the fragments read.
		question.sample = info.teacher_sample;

		ShareUtils shareUtils = ShareUtils.getInstance();
		shareUtils.init(this);
		// Logged-in users get a share link that carries their user id as well as the question's
		// qfid.
		if (BaseApplication.sIsLogin) {
			shareUtils
					.setUrl("http://api.practice.example/jj/detailSns?user_id="
							+ BaseApplication.sUserData.id + "&qfid="
							+ info.qfid, this);
		} else {
			shareUtils.setUrl(
					"http://api.practice.example/jj/detailSns?qfid="
							+ info.qfid, this);

		}
		shareUtils.setTitleAndContent(getIntent().getStringExtra("shareTitle"),
				"口语机经第" + info.qindex + "题", this);
		// Hands the right header button to ShareUtils; clickRight itself does nothing.
		shareUtils.share(this, getMainView().getButton_right());
		// init looks up tv_collect and tv_collect_img, which the collection callbacks later write
		// to, so it runs before getCollectTag.
		init();
		initFragment();
		getCollectTag();
		add_browse_count();
		isDestory = false;
	}

	/**
	 * Reports one view of the question to the server; the reply is ignored.
	 */
	private void add_browse_count() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("question_id", info.questionBankId);
		AsyncHttpClientWrapper
				.get("http://api.practice.example/browse/addQuestionBrowse", params,
						new AppAsyncHttpResponseHandler(this) {
                            @Override
                            public void Success(JSONObject data) {

                            }
                        });

	}

	/**
	 * Loaded by getCollectTag and set by collect and cancelCollect only when they succeed; onClick
	 * reads it to choose which request to send.
	 */
	private boolean collectioned = false;

	private void getCollectTag() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		// The same object type that collect and cancelCollect send: 1 for types 1 and 2, else 3.
		params.put("objType", info.type == 1 || info.type == 2 ? 1 : 3);
		params.put("objId", info.questionBankId);
		AsyncHttpClientWrapper
				.get("http://api.practice.example/collection/is", params,
						new AppAsyncHttpResponseHandler(this) {
							@Override
							public void Success(JSONObject data) {
								// Only a reply with flag 1 changes the toggle; any other reply
								// leaves the default uncollected look from the layout.
								if (flag == 1) {
									collectioned = data
											.getBooleanValue("collectioned");
									if (collectioned) {
										tv_collect_img
												.setBackgroundResource(R.drawable.icon_collected);
										tv_collect.setTextColor(Color.argb(255,
												07, 176, 248));
										tv_collect.setText("已收藏");
									} else {
										tv_collect.setTextColor(Color.argb(255,
												122, 122, 122));
										tv_collect.setText("收藏");
										tv_collect_img
												.setBackgroundResource(R.drawable.icon_collect);

									}
								}
							}
						});
	}

	/**
	 * Types 1 and 2 send objType 1 with qfid, and other types send objType 3 with hjkyId. On
	 * failure the server's msg is shown and collectioned keeps its old value.
	 */
	private void collect() {

		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("objId", info.questionBankId);
		if (info.type == 1 || info.type == 2) {
			params.put("objType", 1);
			params.put("qfid", info.qfid);
		} else {
			params.put("objType", 3);
			params.put("hjkyId", info.hjkyId);
		}
		AsyncHttpClientWrapper
				.get("http://api.practice.example/collection/add", params,
						new AppAsyncHttpResponseHandler(this) {
							@Override
							public void Success(JSONObject data) {
								if (flag == 1) {
									collectioned = true;
									tv_collect.setTextColor(Color.argb(255, 7,
											176, 248));
									tv_collect.setText("已收藏");
									tv_collect_img
											.setBackgroundResource(R.drawable.icon_collected);
								} else {
									CommonTools.showShortToast(
											getApplicationContext(),
											data.getString("msg"));
								}
							}
						});

	}

	/**
	 * Sends only objId and objType, split by type the same way as collect.
	 */
	private void cancelCollect() {
		RequestParams params = AsyncHttpClientWrapper.getParams();
		params.put("objId", info.questionBankId);
		if (info.type == 1 || info.type == 2) {
			params.put("objType", 1);
		} else {
			params.put("objType", 3);
		}
		AsyncHttpClientWrapper
				.get("http://api.practice.example/collection/cancel", params,
						new AppAsyncHttpResponseHandler(this) {
							@Override
							public void Success(JSONObject data) {
								if (flag == 1) {
									collectioned = false;
									tv_collect.setTextColor(Color.argb(255,
											122, 122, 122));
									tv_collect.setText("收藏");
									tv_collect_img
											.setBackgroundResource(R.drawable.icon_collect);
								} else {
									CommonTools.showShortToast(
											getApplicationContext(),
											data.getString("msg"));
								}
							}
						});

	}

	private PracticeRecordingStartFragment fragment_PracticeRecordingStart;
	private PracticeRecordingStopFragment fragment_PracticeRecordingStop;
	private TeacherRecordingFragment fragment_TeacherRecording;
	private ShareRecordingFragment fragment_ShareRecording;
	private MyRecordingFragment fragment_MeRecording;

	/**
	 * Every fragment showFragment can show or hide; showFragment loops over this array, so a
	 * fragment missing from it is never hidden.
	 */
	private Fragment[] fragments = new Fragment[5];

	/**
	 * Links the two recording fragments through listeners and gives the teacher and share
	 * fragments the same arguments Bundle. It adds all five fragments to rl_content in separate
	 * transactions and then shows only the start fragment.
	 */
	private void initFragment() {
		fragment_PracticeRecordingStart = new PracticeRecordingStartFragment();
		fragment_PracticeRecordingStart
				.setListener(new PracticeRecordingStartFragment.Listener() {
					@Override
					public void onStop(boolean isHidden) {
						// A stop caused by hiding, on a tab switch or destruction, does not open
						// the review fragment; only a tap or the time limit does, and the recorded
						// seconds are passed across.
						if (!isHidden) {
							showFragment(fragment_PracticeRecordingStop);
							fragment_PracticeRecordingStop
									.setAudioTime(fragment_PracticeRecordingStart
											.getAudioTime());
						}
					}

					@Override
					public void onStart() {

					}
				});

		fragment_PracticeRecordingStop = new PracticeRecordingStopFragment();
		fragment_PracticeRecordingStop
				.setListener(new PracticeRecordingStopFragment.Listener() {
					@Override
					public void onAnew() {
						showFragment(fragment_PracticeRecordingStart);
					}

					@Override
					public void commit(int audio_length) {
						// getUpyUrl runs the upload, share prompt and save steps for the reviewed
						// recording.
						getUpyUrl(audio_length);
					}
				});

		fragment_TeacherRecording = new TeacherRecordingFragment();
		fragment_ShareRecording = new ShareRecordingFragment();
		fragment_MeRecording = new MyRecordingFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("question", question);
		arguments.putInt("questionBankId", info.questionBankId);
		fragment_TeacherRecording.setArguments(arguments);
		fragment_ShareRecording.setArguments(arguments);

		fragments[0] = fragment_PracticeRecordingStart;
		fragments[1] = fragment_PracticeRecordingStop;
		fragments[2] = fragment_TeacherRecording;
		fragments[3] = fragment_ShareRecording;
		fragments[4] = fragment_MeRecording;

		// The stop fragment is added before the start fragment, but showFragment then hides all
		// but one, so the add order does not decide what is visible.
		fm.beginTransaction()
				.add(R.id.rl_content, fragment_PracticeRecordingStop)
				.commitAllowingStateLoss();
		fm.beginTransaction()
				.add(R.id.rl_content, fragment_PracticeRecordingStart)
				.commitAllowingStateLoss();
		fm.beginTransaction()
				.add(R.id.rl_content, fragment_TeacherRecording)
				.commitAllowingStateLoss();
		fm.beginTransaction()
				.add(R.id.rl_content, fragment_ShareRecording)
				.commitAllowingStateLoss();
		fm.beginTransaction().add(R.id.rl_content, fragment_MeRecording)
				.commitAllowingStateLoss();

		showFragment(fragment_PracticeRecordingStart);
	}

	/**
	 * Shows the target and hides every other fragment in the array, one transaction each. Showing
	 * either recording fragment also records which one the first tab returns to, and hiding the
	 * start fragment stops any recording in progress.
	 */
	private void showFragment(Fragment fragment) {
		for (Fragment f : fragments) {
			if (f == fragment) {
				if (fragment instanceof PracticeRecordingStartFragment) {
					recordingStartOrStopFragment = "start";
				} else if (fragment instanceof PracticeRecordingStopFragment) {
					recordingStartOrStopFragment = "stop";
				}
				fm.beginTransaction().show(f).commitAllowingStateLoss();
			} else {
				fm.beginTransaction().hide(f).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * count must not be null. Text longer than three characters is cut to its first three, so
	 * "1234" shows as "123"; setShareCount does the same.
	 */
	public void setMyShareCount(String count) {
		if (count.length() > 3) {
			count = count.subSequence(0, 3).toString();
		}
		RadioButton rbtn_4 = (RadioButton) findViewById(R.id.rbtn_4);
		rbtn_4.setText("我的录音(" + count + ")");
	}

	public void setShareCount(String count) {
		if (count.length() > 3) {
			count = count.subSequence(0, 3).toString();
		}
		RadioButton rbtn_3 = (RadioButton) findViewById(R.id.rbtn_3);
		rbtn_3.setText("录音分享(" + count + ")");

	}

	public JJQuestion getQuestion() {
		return question;
	}

	/**
	 * Types 1 and 2 count as KYJJ and any other as HJKY, as in collect.
	 */
	public int getType() {
		return info.type == 1 || info.type == 2 ? SpokenPracticeActivity.KYJJ : SpokenPracticeActivity.HJKY;
	}

	public void setTeacherCount(int count) {
		RadioButton rbtn_2 = (RadioButton) findViewById(R.id.rbtn_2);
		rbtn_2.setText("外教录音(" + count + ")");
	}

	private void init() {

		setTeacherCount(1);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText(info.title);
		tv_num = (TextView) findViewById(R.id.tv_num);
		// A my_position of -1 means the question's own index is shown; otherwise the 0-based
		// position is shown 1-based, so 4 shows as 第5题.
		if (info.my_position != -1) {
			tv_num.setText("第" + (info.my_position + 1) + "题");
		} else {
			tv_num.setText("第" + info.qindex + "题");
		}

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(info.content);

		tv_count_look = (TextView) findViewById(R.id.tv_count_look);
		tv_count_look.setText(info.browseCount + "");
		tv_count_listen = (TextView) findViewById(R.id.tv_count_listen);
		tv_count_listen.setText(info.done + "");

		tv_collect_img = (TextView) findViewById(R.id.tv_collect_img);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_collect_img.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
	}

	@Override
	public void clickLeft() {
		finish();
	}

	@Override
	public void clickRight() {
	}

	/**
	 * Recordings under 10 seconds are refused with a toast, so an audio_length of 9 stops here and
	 * nothing is uploaded.
	 */
	private void getUpyUrl(final int audio_length) {

		if (audio_length < 10) {
			CommonTools.showShortToast(getApplicationContext(), "低于10s不能保存");
			return;
		}

		final LoadingDialog dialog = LoadingDialog.getDialog(this);
		dialog.show();

		// Uploads the same local file the start fragment records into, to a remote path built from
		// the user id, the date as yyyy/MM/dd, the questionBankId and a timestamp accurate to the
		// second.
		new UploadTask(Constants.PATH_AUDIO + ("record.mp3"),
				"/jijing/record/"
						+ BaseApplication.sUserData.id
						+ "/"
						+ TimeTools.getTime(System.currentTimeMillis(),
								"yyyy/MM/dd") + "/" + BaseApplication.sUserData.id
						+ "-" + info.questionBankId + "-"
						+ TimeTools.getTime(System.currentTimeMillis(),
								"yyyy-MM-dd-HH:mm:ss") + ".mp3",
				new UploadTask.CallBack() {
					@Override
					public void success(String result) {
						Logger.i(TAG, "保存到又拍云成功 result = " + result);
						// Asks whether to share before storing the record; the answer becomes
						// openyy. A page the user has left shows no dialog.
						if (!isFinishing()) {
							showDialog(result, audio_length);
						}
						// The loading dialog is dismissed on both success and failure.
						dialog.dismiss();
					}

					@Override
					public void fail(String result) {
						Logger.i(TAG, "保存到又拍云失败  result = " + result);
						CommonTools.showShortToast(getApplicationContext(),
								"保存失败");
						dialog.dismiss();
					}
				}).execute();
	}

	/**
	 * The positive button saves with openyy 1 and the negative with 0. Cancelling the dialog with
	 * back closes it without calling saveServeRecord, so the upload is never recorded.
	 */
	private void showDialog(final String url, final int audio_length) {
		new AlertDialog.Builder(this).setTitle("请输入")
				.setMessage("是否分享此次练习？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						saveServeRecord(1, url, audio_length);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveServeRecord(0, url, audio_length);
					}
				}).show();
	}

	/**
	 * Cleared in onCreate and set in onDestroy. Because it is static, every instance of this
	 * activity shares it.
	 */
	static boolean isDestory;

	private void saveServeRecord(final int openyy, final String url,
			final int audio_length) {

		// After onDestroy the record is not posted; only a line is printed.
		if (isDestory) {
			System.out.println("--------------------------- null");
		} else {
			RequestParams params = AsyncHttpClientWrapper.getParams();
			params.put("questionId", info.questionBankId);
			params.put("audioUrl", url);
			params.put("audio_length", audio_length);
			params.put("qfid", info.qfid);
			params.put("openyy", openyy);
			// Only type 3 sends hjkyId here, while collect sends it for every type other than 1
			// and 2.
			if (info.type == 3) {
				params.put("hjkyId", info.hjkyId);
			}
			AsyncHttpClientWrapper.post("http://api.practice.example/jjtraining/save", params,
					new AppAsyncHttpResponseHandler(this) {
						@Override
						public void Success(JSONObject data) {
							if (flag == 1) {
								// Inside this block info is a local AudioInfo, not the TopicInfo
								// field.
								AudioInfo info = new AudioInfo();
								info.audioLength = audio_length;
								info.audioUrl = url;
								info.taid = data.getIntValue("taid");
								info.trainingTime = TimeTools
										.getCurrentTime("yyyy-MM-dd-HH:mm:ss");
								CommonTools.showShortToast(
										getApplicationContext(), "保存成功");

								// Returns the first tab to the start fragment and shows it
								// directly. Calling onCheckedChanged does not change which radio
								// button is checked.
								recordingStartOrStopFragment = "start";
								onCheckedChanged(radioGroup, R.id.rbtn_1);
							} else {
								CommonTools.showShortToast(
										getApplicationContext(), "保存失败");
							}
						}
					});
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// The first tab shows whichever recording fragment was last shown.
		case R.id.rbtn_1:
			if ("start".equals(recordingStartOrStopFragment)) {
				showFragment(fragment_PracticeRecordingStart);
			} else {
				showFragment(fragment_PracticeRecordingStop);
			}
			break;
		case R.id.rbtn_2:
			showFragment(fragment_TeacherRecording);
			break;
		case R.id.rbtn_3:
			showFragment(fragment_ShareRecording);
			break;
		case R.id.rbtn_4:
			showFragment(fragment_MeRecording);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		isDestory = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_collect_img:
		case R.id.tv_collect:

			// Logged-out users go to the login screen instead of toggling.
			if (BaseApplication.sIsLogin) {
				if (collectioned) {
					cancelCollect();
				} else {
					collect();
				}
			}else{
				startActivity(new Intent(PracticeActivity.this, LoginMainActivity.class));
			}

			break;
		}
	}
}
