/*
 * Shows the signed-in user's profile page. upDate fills the name, avatar, nickname, phone and
 * email fields from BaseApplication.sUserData and shows or hides the extra rows by userType, while
 * onResume fetches four counters from the server whenever sIsLogin is set. Edits go back to the
 * server in two ways: pressing Enter in a field runs its input filter, which calls the matching
 * save method with isDialog true, and hiding or showing the fragment calls all three saves with
 * isDialog false. Each save skips blank or unchanged text and writes into sUserData only after the
 * server answers with flag 1, so sUserData is what the next unchanged-check compares against.
 */
package com.jalrodex.ad.jijing.ui.home.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.utils.CommonTools;
import com.utils.Regexp;
import com.utils.SharedPreferencesTools;
import com.obrora.CircleImageView;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.me.activity.MyCorrectActivity;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 我
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTV_name;
    private CircleImageView mIV_head;
    /**
     * The three editable fields are compared with sUserData in the save methods, so right after
     * upDate they match it and a save sends nothing until the user changes the text.
     */
    private EditText mET_nickName;
    private TextView mTV_practice_num;
    private TextView mTV_attention_num;
    private TextView mTV_collect_num;
    private EditText mET_phone;
    private EditText mET_mail;
    private TextView mTV_message_num;

    @Override
    protected void onCreate() {
        TAG = MeFragment.class.getSimpleName();
        setContentView(R.layout.fragment_me);
        getMainView().getTextView_title().setText("我");
        // initViews must run first, because initEvents and upDate both use the fields it sets;
        // onStart runs upDate again on every start.
        initViews();
        initEvents();
        upDate();
    }

    private void initViews() {
        mIV_head = (CircleImageView) findViewById(R.id.iv_head);
        mTV_name = (TextView) findViewById(R.id.tv_name);
        mET_nickName = (EditText) findViewById(R.id.tv_nickName);
        mTV_practice_num = (TextView) findViewById(R.id.tv_practice);
        mTV_attention_num = (TextView) findViewById(R.id.tv_attention);
        mTV_collect_num = (TextView) findViewById(R.id.tv_collect);
        mTV_message_num = (TextView) findViewById(R.id.tv_msg);
        mET_phone = (EditText) findViewById(R.id.ed_phone);
        mET_mail = (EditText) findViewById(R.id.ed_mail);
    }

    private void initEvents() {
        //监听
        findViewById(R.id.btn_setData).setOnClickListener(this);
        findViewById(R.id.rl_practice).setOnClickListener(this);
        findViewById(R.id.rl_attention).setOnClickListener(this);
        findViewById(R.id.rl_collect).setOnClickListener(this);
        findViewById(R.id.rl_msg).setOnClickListener(this);
        findViewById(R.id.rl_my_correct).setOnClickListener(this);
        //EditText监听完成
        mET_phone.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Scans the inserted text one character at a time: a line break (Enter) saves the
                // phone with isDialog true, and a space shows a toast; in both cases returning
                // dest.subSequence(dstart, dend) keeps the replaced range, so the whole insert is
                // dropped, e.g. pasting "138 0000" adds nothing.
                for (int i = 0; i < source.length(); i++) {
                    if (source.subSequence(i, i + 1).equals("\n")) {
                        savePhone(true);
                        return dest.subSequence(dstart, dend);
                    } else if (source.subSequence(i, i + 1).equals(" ")) {
                        Toast.makeText(BaseApplication.getInstance(), "不能输入空格", Toast.LENGTH_SHORT).show();
                        return dest.subSequence(dstart, dend);
                    }
                }
                // dest.subSequence(dstart, dstart) is always empty, so this accepts the insert
                // unchanged.
                return dest.subSequence(dstart, dstart) + source.toString();

            }
        }});
        // Same rule as the phone filter, with Enter saving the email instead.
        mET_mail.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = 0; i < source.length(); i++) {
                    if (source.subSequence(i, i + 1).equals("\n")) {
                        saveMail(true);
                        return dest.subSequence(dstart, dend);
                    } else if (source.subSequence(i, i + 1).equals(" ")) {
                        Toast.makeText(BaseApplication.getInstance(), "不能输入空格", Toast.LENGTH_SHORT).show();
                        return dest.subSequence(dstart, dend);
                    }
                }
                return dest.subSequence(dstart, dstart) + source.toString();
            }
        }});
        // Only the line break is intercepted here; unlike phone and email, spaces are accepted in
        // the nickname.
        mET_nickName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = 0; i < source.length(); i++) {
                    if (source.subSequence(i, i + 1).equals("\n")) {
                        updateNickName(true);
                        return dest.subSequence(dstart, dend);
                    }
                }
                return dest.subSequence(dstart, dstart) + source.toString();
            }
        }});

    }

    /**
     * Writes the unread count into a sentence in mTV_message_num; a flag other than 1 or a failed
     * request leaves the label empty rather than showing an old number.
     */
    private void getMsgNum() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        AsyncHttpClientWrapper.get("http://service.example/userMessageApp/getUnreadCount", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                //错误，隐藏数字
                mTV_message_num.setText("");
            }

            @Override
            public void Success(JSONObject result) {
                if (flag == 1) {
                    mTV_message_num.setText("未读消息" + result.getString("unReadNum") + "条");
                } else {
                    //错误，隐藏数字
                    mTV_message_num.setText("");
                }
            }
        });
    }

    /**
     * Same pattern for the practice-record count, shown as the bare count string.
     */
    private void get_myrecord_num() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        AsyncHttpClientWrapper.get("http://service.example/jjtraining/getMyRecordNum", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                //错误，隐藏数字
                mTV_practice_num.setText("");
            }

            @Override
            public void Success(JSONObject result) {
                if (flag == 1) {
                    mTV_practice_num.setText(result.getString("count"));
                } else {
                    //错误，隐藏数字
                    mTV_practice_num.setText("");
                }

            }
        });
    }

    /**
     * Only a flag-1 answer touches the label, so after a failure the previous text stays.
     */
    private void get_total_num() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        AsyncHttpClientWrapper.get("http://service.example/collection/getTotalNum", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void Success(JSONObject result) {
                if (flag == 1) {
                    mTV_collect_num.setText( result.getString("count"));
                }
            }
        });
    }

    /**
     * Follow count, handled the same way as the collect count.
     */
    private void getMyfollowNum() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        AsyncHttpClientWrapper.get("http://service.example/pc/getMyFollowNum", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void Success(JSONObject result) {
                if (flag == 1) {
                    mTV_attention_num.setText(result.getString("count"));
                }
            }
        });
    }

    /**
     * isDialog is true when the user presses Enter in the field and false for the silent save from
     * onHiddenChanged; it also goes to the response handler.
     */
    private void savePhone(final boolean isDialog) {
        //获取输入框内容
        final String phone = mET_phone.getText().toString();
        //空白不上传服务器。无变化不上传服务器
        if (!StringUtils.isBlank(phone) && !phone.equals(BaseApplication.sUserData.userTel)) {
            // && binds before ||, so the 11-character length check runs only when isDialog is
            // true, while the pattern check runs in both paths and shows the toast in both; e.g.
            // "12345678" is refused on Enter for its length but matches the pattern and is sent by
            // the silent save.
            if (isDialog && phone.length() != 11 || !Regexp.isHardRegexpValidate(phone, "^(?:0[0-9]{2,3}[-\\s]{1}|\\(0[0-9]{2,4}\\))[0-9]{6,8}$|^[1-9]{1}[0-9]{5,7}$|^[1-9]{1}[0-9]{10}$")) {
                CommonTools.showShortToast(getActivity(), "请输入正确的手机号码");
            } else {
                RequestParams params = AsyncHttpClientWrapper.getParams();
                params.put("tel", phone);
                AsyncHttpClientWrapper.get("http://service.example/pc/updateTel", params, new AppAsyncHttpResponseHandler(getActivity(), isDialog) {
                    @Override
                    public void Success(JSONObject result) {
                        if (flag == 1) {
                            // userTel changes only after the server accepts, so a refused number
                            // is still "changed" and is sent again by the next save.
                            BaseApplication.sUserData.userTel = phone;
                        } else {
                            // Server messages are shown only for saves the user started with
                            // Enter.
                            if (isDialog) {
                                CommonTools.showShortToast(getActivity(), result.getString("msg"));
                            }
                        }
                    }
                });
            }
        }
    }

    private void updateNickName(final boolean isDialog) {
        //获取输入框内容
        final String nickName = mET_nickName.getText().toString();
        //空白不上传服务器。无变化不上传服务器
        if (!StringUtils.isBlank(nickName) && !nickName.equals(BaseApplication.sUserData.userName)) {
            // The 6-character minimum applies only when isDialog is true, while more than 16
            // characters is refused in both paths; e.g. a 4-character name is sent by the silent
            // save but refused on Enter.
            if (isDialog && nickName.length() < 6 || nickName.length() > 16) {
                CommonTools.showShortToast(getActivity(), "昵称为6-16为字符");
            } else {
                // Both analytics events are logged before the request, so they count attempts, not
                // accepted changes.
                MobclickAgent.onEvent(getActivity(), "set_savenickname");
                MobclickAgent.onEvent(getActivity(), "set_nickname");
                RequestParams params = AsyncHttpClientWrapper.getParams();
                params.put("nick_name", nickName);
                AsyncHttpClientWrapper.get("http://service.example/pc/updateNickName", params, new AppAsyncHttpResponseHandler(getActivity(), isDialog) {
                    @Override
                    public void Success(JSONObject result) {
                        if (flag == 1) {
                            BaseApplication.sUserData.userName = nickName;
                        } else {
                            if (isDialog) {
                                CommonTools.showShortToast(getActivity(), result.getString("msg"));
                            }
                        }
                    }
                });
            }
        }
    }

    private void saveMail(final boolean isDialog) {
        final String mail = mET_mail.getText().toString();
        //空白不上传服务器。无变化不上传服务器
        if (!StringUtils.isBlank(mail) && !mail.equals(BaseApplication.sUserData.userEmail)) {
            // The address pattern is checked only on Enter; the silent save sends any non-blank
            // changed text.
            if (isDialog && !Regexp.isHardRegexpValidate(mail, "(?:\\w[-._\\w]*\\w@\\w[-._\\w]*\\w\\.\\w{2,3}$)")) {
                CommonTools.showShortToast(getActivity(), "请输入正确的邮箱地址");
            } else {
                RequestParams params = AsyncHttpClientWrapper.getParams();
                params.put("tel", mail);
                AsyncHttpClientWrapper.get("http://service.example/pc/updateEmail", params, new AppAsyncHttpResponseHandler(getActivity(), isDialog) {
                    @Override
                    public void Success(JSONObject result) {
                        if (flag == 1) {
                            BaseApplication.sUserData.userEmail = mail;
                        } else {
                            if (isDialog) {
                                CommonTools.showShortToast(getActivity(), result.getString("msg"));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the page from sUserData and the stored login type; because onStart calls it too,
     * changes made to sUserData while another screen was open appear on return.
     */
    private void upDate() {
        //userType为2时显示特定ui，否则隐藏
        if (BaseApplication.sUserData.userType == 2) {
            findViewById(R.id.rl_practice).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_attention).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_collect).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_my_correct).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText("");
        } else {
            findViewById(R.id.rl_practice).setVisibility(View.GONE);
            findViewById(R.id.rl_attention).setVisibility(View.GONE);
            findViewById(R.id.rl_collect).setVisibility(View.GONE);
            findViewById(R.id.rl_msg).setVisibility(View.GONE);
            findViewById(R.id.rl_my_correct).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_title)).setText("小马称号:" + BaseApplication.sUserData.title);
        }

        // Falls back to uniqueName when no nickname is set; that text then differs from the blank
        // userName, so the next save sends it as the nickname if it passes the length check.
        if (StringUtils.isBlank(BaseApplication.sUserData.userName)) {
            mET_nickName.setText(BaseApplication.sUserData.uniqueName);
        } else {
            mET_nickName.setText(BaseApplication.sUserData.userName);
        }
        // thirdType in the "userInfo" preferences picks the account label: empty shows uniqueName,
        // "qq" shows a QQ label, and any other value is labelled as a Sina user.
        SharedPreferences loginMySp = SharedPreferencesTools.getSP(getActivity(), "userInfo");
        String thirdType = SharedPreferencesTools.readString(loginMySp, "thirdType");
        if(StringUtils.isEmpty(thirdType)){
            mTV_name.setText("当前登录账号：" + BaseApplication.sUserData.uniqueName);
        }else if(thirdType.equals("qq")){
            mTV_name.setText("当前登录账号：" + "QQ用户");
        }else {
            mTV_name.setText("当前登录账号：" + "新浪用户");
        }
        ImageLoader.getInstance().displayImage(BaseApplication.sUserData.userHead, mIV_head);
        //获取email tel
        mET_mail.setText(BaseApplication.sUserData.userEmail);
        // These setText calls pass through the filters from initEvents with an empty dest, so a
        // stored value holding a space comes out as an empty field, and one holding a line break
        // starts a save with isDialog true.
        mET_phone.setText(BaseApplication.sUserData.userTel);
    }

    private void init() {
        upDate();
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {

    }

    /**
     * Counters are fetched again on every resume, so they are current after returning from the
     * screens opened in onClick; when sIsLogin is false nothing is fetched and the labels keep
     * their last text.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 现在是登录状态，更新
        if (BaseApplication.sIsLogin) {
            //更新关注数据
            getMyfollowNum();
            //更新收藏数据
            get_total_num();
            //更新练习记录
            get_myrecord_num();
            //更新未读消息
            getMsgNum();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        upDate();
    }

    /**
     * Runs on both hide and show, silently saving all three fields; each save skips unchanged
     * text, so only real edits cause a request, and the user does not need Enter to keep an edit.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        saveMail(false);
        updateNickName(false);
        savePhone(false);
    }

    /**
     * Each row opens its own screen; all rows except btn_setData are visible only for userType 2,
     * as set in upDate.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_setData:
                startActivity(new Intent(getActivity(), SettingUserDataActivity.class));
                break;
            case R.id.rl_msg:
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.rl_practice:
                intent = new Intent(getActivity(), MyPracticeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_attention:
                intent = new Intent(getActivity(), MyAttentionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_collect:
                intent = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_correct://我的纠错
                intent = new Intent(getActivity(), MyCorrectActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
