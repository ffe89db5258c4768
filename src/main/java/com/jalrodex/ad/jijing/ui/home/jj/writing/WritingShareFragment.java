/*
 * Shows a pull-to-refresh, paged list of shared entries for the current topic, and lets the user
 * like or unlike each one. onAttach takes the topic from a hosting WritingPracticeActivity.
 * onCreate builds the views through init and then loads page 1. getList fetches pages by the
 * topic's questionBankId into the infos list, which RecordingAdapter renders. good and cancel_good
 * send like changes and, on success, update the tapped AudioInfo in place and redraw the list.
 */
package com.jalrodex.ad.jijing.ui.home.jj.writing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.CommonTools;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.AudioInfo;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

import java.util.ArrayList;

/**
 * Registers itself in init as both the header and the footer listener of PullToRefreshView, so a
 * pull down reaches onHeaderRefresh and a pull up reaches onFooterRefresh.
 */
public class WritingShareFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

    private ListView lv;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Topic whose questionBankId scopes every list request; set in onAttach, and a blank TopicInfo
     * is used when the host is any other activity.
     */
    private TopicInfo info;
    /**
     * Last page number whose results were accepted. It moves only on a successful response that is
     * page 1 or has at least one item, so an empty footer load leaves it unchanged and the next
     * pull asks for the same page again.
     */
    private int page = 1;
    /**
     * Rows requested per page, sent as pageSize on each list call.
     */
    private int pageSize = 20;
    private RecordingAdapter adapter;
    /**
     * Backing list for RecordingAdapter; it is cleared only when page 1 succeeds and is appended
     * to for later pages.
     */
    private ArrayList<AudioInfo> infos = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof WritingPracticeActivity){
            info = ((WritingPracticeActivity) activity).info;
        }else{
            info = new TopicInfo();
        }
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_writingshare);
        getMainView().getHeadView().setVisibility(View.GONE);
        // init must run before getList, because the response handler uses mPullToRefreshView and
        // adapter.
        init();
        getList(1);
    }

    /**
     * Has no login check; its only caller, the heart icon's listener, checks first. On flag 1 it
     * stores the server's zanCount instead of decrementing locally, clears zaned and redraws, and
     * the change shows because the AudioInfo is the same object held in infos.
     */
    private void cancel_good(final AudioInfo info){
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objType",3);
        params.put("objId", info.taid);
        AsyncHttpClientWrapper.post("http://api.example/zan/cancel", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    info.zan = data.getIntValue("zanCount");
                    info.zaned = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Logged-out users are sent to LoginMainActivity and no request is made. Otherwise it posts
     * objType 3 with the item's taid, and on flag 1 it stores the returned zanCount and marks the
     * item liked.
     */
    private void good(final AudioInfo info){
        if(!BaseApplication.sIsLogin){
            startActivity(new Intent(getActivity(), LoginMainActivity.class));
        }else{
            RequestParams params = AsyncHttpClientWrapper.getParams();
            params.put("objType",3);
            params.put("objId", info.taid);
            AsyncHttpClientWrapper.post("http://api.example/zan/add", params, new AppAsyncHttpResponseHandler(getActivity()) {
                @Override
                public void Success(JSONObject data) {
                    if (flag == 1) {
                        info.zan = data.getIntValue("zanCount");
                        info.zaned = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * The page parameter shadows the field. The field is written only when a response is accepted,
     * so a failed or empty request never advances paging.
     */
    private void getList(final int page){
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("questionId",info.questionBankId);
        params.put("page",page);
        params.put("pageSize",pageSize);
        AsyncHttpClientWrapper.get("http://api.example/jjtraining/openyy", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onFinish() {
                super.onFinish();
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
            }

            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // total is the server-side count, not the size of this page; it is passed to
                    // the host as text.
                    int count = data.getIntValue("total");
                    if (getActivity() instanceof WritingPracticeActivity) {
                        ((WritingPracticeActivity)getActivity()).setShareCount(count + "");
                    }
                    JSONArray array = data.getJSONArray("items");

                    // A fresh first page replaces the list; later pages append to it.
                    if (page == 1) {
                        infos.clear();
                    }

                    // Page 1 is accepted even when empty, so an empty result still clears the
                    // list. For a later page, no items means a toast and no change. Example: page
                    // 2 is loaded, the footer asks for 3, the server returns an empty array, a
                    // toast shows and page stays 2.
                    if (page == 1 || array.size() > 0) {
                        WritingShareFragment.this.page = page;
                        for (int i = 0; i < array.size(); i++) {
                            AudioInfo info = AudioInfo.formatting(array.getJSONObject(i));
                            infos.add(info);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        CommonTools.showShortToast(getActivity(),"没有了");
                    }

                } else {
                    // On any flag other than 1 the server's msg is shown and the list is left as
                    // it was.
                    CommonTools.showShortToast(getActivity(),data.getString("msg"));
                }
            }
        });
    }

    private void init() {

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        lv = (ListView) findViewById(R.id.lv);
        adapter = new RecordingAdapter();
        lv.setAdapter(adapter);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getList(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Requests the page after the last accepted one; a repeated pull after an empty page asks
        // for the same number again.
        getList(page + 1);
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {

    }

    /**
     * Renders infos with one ViewHolder per inflated row. Listeners are reattached on every bind,
     * so they capture the current row's AudioInfo and not the item the recycled view showed
     * before.
     */
    class RecordingAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return infos.size();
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
        public View getView(int position, View v, ViewGroup parent) {

            ViewHolder holder;
            if (v == null) {
                v = View.inflate(getActivity(), R.layout.lv_item_writingshare, null);
                holder = new ViewHolder();
                v.setTag(holder);
                holder.mNetworkImageViewe_head = (ImageView) v.findViewById(R.id.mNetworkImageViewe_head);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
                holder.tv_count_good = (TextView) v.findViewById(R.id.tv_count_good);
                holder.tv_count_good_img = (TextView) v.findViewById(R.id.tv_count_good_img);
                holder.tv_count_look = (TextView) v.findViewById(R.id.tv_count_look);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final AudioInfo info = infos.get(position);
            ImageLoader.getInstance().displayImage(info.userHead, holder.mNetworkImageViewe_head);
            // Names longer than 10 characters are cut to their first 10 plus "...". For example, a
            // 12-character name shows 10 characters and the dots.
            holder.tv_name.setText(info.userNickName.length() > 10 ? info.userNickName.substring(0, 10) + "..." : info.userNickName);
            holder.tv_time.setText(info.trainingTime);
            holder.tv_count_good.setText(info.zan + "");
            holder.tv_content.setText(info.audioUrl + "");
            holder.tv_count_look.setText(info.listened + "");

            // Each bind resets the text to collapsed (3 lines, end ellipsis), because a recycled
            // view may have been expanded by an earlier tap.
            holder.tv_content.setMaxLines(3);
            holder.tv_content.setEllipsize(TextUtils.TruncateAt.END);
            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView text = (TextView) v;
                    // The ellipsize value is the toggle state. When it is set, the text is
                    // collapsed and the tap expands it; otherwise the tap collapses it back to 3
                    // lines.
                    if (text.getEllipsize() != null) {
                        text.setSingleLine(false);
                        text.setEllipsize(null);
                    } else {
                        text.setMaxLines(3);
                        text.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });

            holder.tv_count_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    good(info);
                }
            });
            holder.tv_count_good_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The heart icon toggles: a logged-in user unlikes an item already liked and
                    // likes it otherwise, and a logged-out user is sent to login.
                    if(BaseApplication.sIsLogin){
                        if(info.zaned){
                            cancel_good(info);
                        }else{
                            good(info);
                        }
                    }else{
                        startActivity(new Intent(getActivity(), LoginMainActivity.class));
                    }
                }
            });

            // The icon is set from zaned on every bind, so a recycled row never keeps another
            // item's liked state.
            if(info.zaned){
                holder.tv_count_good_img.setBackgroundResource(R.drawable.icon_gooded);
            }else{
                holder.tv_count_good_img.setBackgroundResource(R.drawable.icon_good);
            }

            return v;
        }

    }

    /**
     * Holds the row's child views and is stored as the view's tag when inflated, so recycled rows
     * skip findViewById.
     */
    static class ViewHolder {
        public ImageView mNetworkImageViewe_head;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_content;
        public TextView tv_count_good;
        public TextView tv_count_good_img;
        public TextView tv_count_look;
    }

}
