/*
 * Shows the user's own submitted essays for the current question in a paged pull-to-refresh list
 * and lets them delete one. The topic comes from the host activity in onAttach. getList fetches
 * one page, where page 1 replaces the list and later pages append to it. The server total is kept
 * in count and pushed to the host's tab label, deleteRecord removes the matching row and
 * decrements count, and the list reloads from page 1 each time the fragment is shown again.
 */
package com.jalrodex.ad.jijing.ui.home.jj.writing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.AudioInfo;

import java.util.ArrayList;

public class WritingMeFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Public because WritingPracticeActivity increments it after a successful submit. It holds the
     * server total from the last getList, minus any local deletions since then.
     */
    public int count;
    /**
     * 1-based page index: header refresh and onHiddenChanged reset it to 1, and footer refresh
     * increments it before fetching.
     */
    private int page = 1;
    private int pageSize = 20;
    private PullToRefreshView mPullToRefreshView;
    private ListView lv;
    private RecordingAdapter adapter;
    /**
     * Backing list for the adapter, cleared only when a page-1 response arrives.
     */
    private ArrayList<AudioInfo> audios = new ArrayList<>();
    private TopicInfo info;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment shares the host's TopicInfo object. When the host is some other activity,
        // an empty TopicInfo is used so that getList still has an object to read.
        if (activity instanceof WritingPracticeActivity) {
            info = ((WritingPracticeActivity) activity).info;
        } else {
            info = new TopicInfo();
        }
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_writingme);
        getMainView().getHeadView().setVisibility(View.GONE);

        // init must come first, because the getList callbacks use adapter and mPullToRefreshView.
        init();
        getList();
    }

    @Override
    public void clickLeft() {
    }

    @Override
    public void clickRight() {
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The host adds its fragments once and toggles them with show and hide, so onCreate does
        // not rerun. Reloading here refreshes the list each time this tab becomes visible.
        if (!hidden) {
            page = 1;
            getList();
        }
    }

    /**
     * Reads audios directly. getItem returns null and getItemId returns 0, so every row's actions
     * are wired inside getView instead of through ListView item callbacks.
     */
    class RecordingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return audios.size();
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
            ViewHolder holder;
            // A new row is inflated and its views are looked up once, then cached in a ViewHolder
            // tag. Recycled rows reuse the holder.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.lv_item_writingme, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_delete_img = (TextView) convertView.findViewById(R.id.tv_delete_img);
                holder.tv_count_look = (TextView) convertView.findViewById(R.id.tv_count_look);
                holder.tv_count_good = (TextView) convertView.findViewById(R.id.tv_count_good);
                holder.tv_count_good_img = (TextView) convertView.findViewById(R.id.tv_count_good_img);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // final so the listeners below capture this row's record. Because they are reset on
            // every bind, a recycled row always deletes the item it currently shows.
            final AudioInfo info = audios.get(position);
            holder.tv_time.setText(info.trainingTime);
            holder.tv_count_good.setText(info.zan + "");

            holder.tv_content.setText(info.audioUrl + "");
            holder.tv_count_look.setText(info.listened + "");
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRecord(info.taid);
                }
            });
            holder.tv_delete_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRecord(info.taid);
                }
            });
            // Tapping the text toggles between the full text and a three-line preview
            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView)v;
                    // A non-null ellipsize marks the collapsed state: tapping clears it to show
                    // the full text, and tapping again limits the text to three lines with an
                    // ellipsis at the end.
                    if (textView.getEllipsize() != null){
                        textView.setSingleLine(false);
                        textView.setEllipsize(null);
                    } else {
                        textView.setMaxLines(3);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        public TextView tv_time, tv_delete, tv_delete_img, tv_count_look, tv_count_good, tv_count_good_img, tv_content;
    }

    /**
     * Deletes the record on the server, then removes the first local item whose taid matches,
     * decrements count and updates the host label. If no item matches, the list and count stay
     * unchanged.
     */
    private void deleteRecord(final int trainAudioId) {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("trainAudioId", trainAudioId);
        AsyncHttpClientWrapper.get("http://service.example/jjtraining/delete", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void Success(JSONObject data) {
                // The response can arrive after the fragment is detached, and then getActivity is
                // null.
                if (getActivity() == null) {
                    return;
                }
                if (flag == 1) {
                    // The loop stops after the first match, which also avoids reading indices that
                    // shifted after the removal.
                    for (int i = 0; i < audios.size(); i++) {
                        if (audios.get(i).taid == trainAudioId) {
                            audios.remove(i);
                            adapter.notifyDataSetChanged();
                            count--;
                            if (getActivity() instanceof WritingPracticeActivity) {
                                ((WritingPracticeActivity) getActivity()).setMyShareCount(count + "");
                            }
                            CommonTools.showShortToast(getActivity(), "已删除");
                            break;
                        }
                    }
                } else {
                    // The server's msg is shown when there is one, otherwise a generic failure
                    // text.
                    if (data.containsKey("msg")) {
                        CommonTools.showShortToast(getActivity(), data.getString("msg"));
                    } else {
                        CommonTools.showShortToast(getActivity(), "无法删除");
                    }
                }
            }
        });
    }

    private void getList() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("questionId", info.questionBankId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        AsyncHttpClientWrapper.get("http://service.example/jjtraining/record", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onFinish() {
                // Both refresh indicators are cleared in onFinish whichever gesture started the
                // request, so a pull also stops spinning after a failure.
                super.onFinish();
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
            }

            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // count is overwritten with the server total, which replaces any local
                    // increments or deletions.
                    count = data.getIntValue("total");
                    if (getActivity() instanceof WritingPracticeActivity) {
                        ((WritingPracticeActivity) getActivity()).setMyShareCount(count + "");
                    }
                    JSONArray array = data.getJSONArray("items");
                    // Example: a page-1 response with 0 items clears the list and refreshes it to
                    // empty. A page-2 response with 0 items skips this block, so the list and
                    // adapter stay as they were.
                    if (page == 1) {
                        audios.clear();
                    }
                    if (page == 1 || array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            // This local info shadows the TopicInfo field only inside the loop.
                            AudioInfo info = AudioInfo.formatting(array.getJSONObject(i));
                            audios.add(info);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (data.containsKey("msg")) {
                    CommonTools.showShortToast(getActivity(), data.getString("msg"));
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        getList();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // page advances before the request whether or not the previous page returned items.
        page++;
        getList();
    }
}
