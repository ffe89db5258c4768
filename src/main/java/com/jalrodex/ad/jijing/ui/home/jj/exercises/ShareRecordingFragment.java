/*
 * Lists other users' recordings for one question in a pull-to-refresh list that is loaded page by
 * page from a server, and lets the user play one recording at a time and like or unlike it.
 * getList fills infos and refreshes RecordingAdapter: pulling down reloads page 1 and pulling up
 * asks for the next page. Playback uses one MediaPlayerTools whose listener turns progress and
 * stop callbacks into handler messages. select links the playing audio to its list row, so
 * updateTime animates only that row.
 */
package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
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
import com.utils.Logger;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Describe:朋友的发音
 */
@SuppressLint("HandlerLeak")
public class ShareRecordingFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView mPullToRefreshView;
    private ListView lv;
    private RecordingAdapter adapter;
    /**
     * The last page loaded successfully, starting at 1. A footer pull after page 3 requests page
     * 4.
     */
    private int page = 1;
    private int pageSize = 20;
    private ArrayList<AudioInfo> infos = new ArrayList<>();
    /**
     * Position in infos of the row whose audio is playing, or -1 when none. It is set just before
     * play and cleared by the stop callback and by updateTime.
     */
    private int select = -1;
    private MediaPlayerTools mediaPlayerTools;

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_sharerecording);
        getMainView().getHeadView().setVisibility(View.GONE);
        mediaPlayerTools = new MediaPlayerTools();
        // init must run before getList because the response callback uses mPullToRefreshView and
        // adapter. initPlayer installs the listener before any row can start playback.
        init();
        initPlayer();
        getList(page);
    }

    // Updates the playing time and animation of the row at the given position, if it is visible
    private void updateTime(int current, int position,boolean isStopAni) {
        // Only visible rows have child views, and getChildAt counts from the first visible row.
        // With rows 5 to 9 on screen, position 7 maps to child 2.
        int start = lv.getFirstVisiblePosition();
        int end = lv.getLastVisiblePosition();
        if (position < start || position > end)
            return;
        ViewHolder vh = null;
        View view = lv.getChildAt(position - start);
        if (view.getTag() instanceof ViewHolder) {
            vh = (ViewHolder) view.getTag();
            // current is in milliseconds and is shown in whole seconds, so 12500 becomes 12".
            vh.tv_record_time.setText(current / 1000 + "\"");
            // The play icon's background is cast to AnimationDrawable; a null background is
            // tolerated by the checks below.
            AnimationDrawable ani = (AnimationDrawable) vh.img_play.getBackground();
            if (!isStopAni) {
                if (ani != null && ani.isRunning() == false) {
                    ani.start();
                }
            } else {
                // A stop message ends the playback of this row, so the selection is cleared here as
                // well as in the stop callback, unless another row has been picked since.
                if (select == position)
                    select =-1;
                if (ani != null) {
                    ani.stop();
                    ani.selectDrawable(0);
                }
            }

        }
    }

    private void initPlayer() {
        mediaPlayerTools.setListener(new MediaPlayerTools.Listener() {
            @Override
            public void start() {
            }

            @Override
            public void playing(int current, int duration) {
                Logger.d(TAG, "current = " + (current / 1000));
                // Progress is posted to the handler rather than applied here, so row updates run
                // on the thread whose Looper the handler was built on.
                Message message = new Message();
                message.what = MediaPlayerTools.PlayerMsg.PLAY;
                message.arg1 = current;
                handler.sendMessage(message);
            }

            @Override
            public void pause() {
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is routed into stop, so the stop callback below posts STOP and clears
                // select.
                mediaPlayerTools.stop();
            }

            @Override
            public void stop(int duration) {
                Message message = new Message();
                message.what = MediaPlayerTools.PlayerMsg.STOP;
                message.arg1 = duration;
                // The message carries the stopped row, since select is cleared here before the
                // handler processes STOP and may be set to another row by then.
                message.arg2 = select;
                handler.sendMessage(message);
                select = -1;
            }
        });
    }

    /**
     * PLAY means progress and keeps the animation running on the row in select at the time the
     * message is handled. STOP means stopped and resets the row it carries in arg2.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MediaPlayerTools.PlayerMsg.PLAY:
                    updateTime(msg.arg1, select,false);
                    break;
                case MediaPlayerTools.PlayerMsg.STOP:
                    updateTime(msg.arg1, msg.arg2,true);
                    break;
            }
        }
    };

    @Override
    public void clickLeft() {
    }

    @Override
    public void clickRight() {
    }

    private void good(final AudioInfo info) {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        // objType 3 and the row's taid identify what is liked; cancel_good sends the same pair to
        // its own endpoint.
        params.put("objType", 3);
        params.put("objId", info.taid);
        AsyncHttpClientWrapper.post("http://api.example/zan/add", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void Success(JSONObject data) {
                // Only a response whose flag equals 1 changes the item. The server's zanCount
                // replaces the local count, and notifyDataSetChanged redraws the rows.
                if (flag == 1) {
                    info.zan = data.getIntValue("zanCount");
                    info.zaned = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void cancel_good(final AudioInfo info) {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objType", 3);
        params.put("objId", info.taid);
        AsyncHttpClientWrapper.post("http://api.example/zan/cancel", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void Success(JSONObject data) {
                // Mirrors good: the server count is taken as is and the liked mark is cleared.
                if (flag == 1) {
                    info.zan = data.getIntValue("zanCount");
                    info.zaned = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getList(final int page) {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        // The question id comes from the questionBankId fragment argument, so the fragment must be
        // created with that argument.
        params.put("questionId", getArguments().getInt("questionBankId"));
        params.put("page", page);
        params.put("pageSize", pageSize);
        AsyncHttpClientWrapper.get("http://api.example/jjtraining/openyy", params, new AppAsyncHttpResponseHandler(getActivity()) {

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success and failure alike, so both refresh indicators are
                // released whichever pull started the request.
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
            }

            @Override
            public void Success(JSONObject data) {
                if (flag != 1)
                    return;
                int count = data.getIntValue("total");
                if (getActivity() != null)
                    ((PracticeHost) getActivity()).setShareCount(count + "");
                // page is stored only after a successful response, so a failed footer pull asks
                // for the same next page again.
                ShareRecordingFragment.this.page = page;
                // Page 1 replaces the list, which is how a header pull refreshes; later pages
                // append.
                if (page == 1) {
                    infos.clear();
                }
                JSONArray array = data.getJSONArray("items");
                // An empty items array shows a toast and adds nothing to infos.
                if(array.size() <= 0){
                    CommonTools.showShortToast(getActivity(),"没有了");
                }else{
                    for (int i = 0; i < array.size(); i++) {
                        AudioInfo info = AudioInfo.formatting(array.getJSONObject(i));
                        infos.add(info);
                    }
                    adapter.notifyDataSetChanged();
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

    class RecordingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads infos directly, so every change to infos must be followed by
            // notifyDataSetChanged.
            return infos.size();
        }

        @Override
        public AudioInfo getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row caches its views in a ViewHolder stored as the tag,
            // which updateTime also reads.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.lv_item_sharerecording, null);
                holder = new ViewHolder();
                holder.iv_head = (ImageView) convertView.findViewById(R.id.mNetworkImageViewe_head);
                holder.rl_play = convertView.findViewById(R.id.rl_play);
                holder.img_play = (ImageView) convertView.findViewById(R.id.img_play);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_count_listen = (TextView) convertView.findViewById(R.id.tv_count_listen);
                holder.tv_count_good = (TextView) convertView.findViewById(R.id.tv_count_good);
                holder.zanImg = (ImageView) convertView.findViewById(R.id.tv_count_good_img);
                holder.tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set again on every bind, so each click acts on the item the recycled
            // row shows now.
            final AudioInfo info = infos.get(position);
            holder.tv_count_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in are sent to the login screen and no request is
                    // made.
                    if (BaseApplication.sIsLogin) {
                        good(info);
                    } else {
                        startActivity(new Intent(getActivity(), LoginMainActivity.class));
                    }
                }
            });
            holder.zanImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseApplication.sIsLogin) {
                        // The icon toggles: a liked item is unliked and any other item is liked.
                        if (info.zaned) {
                            cancel_good(info);
                        } else {
                            good(info);
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginMainActivity.class));
                    }
                }
            });
            holder.rl_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that holds the current audio toggles it. Tapping another row
                    // first stops any audio that is playing.
                    if (info.audioUrl.equals(mediaPlayerTools.audioUrl)) {
                        if (mediaPlayerTools.MSG == MediaPlayerTools.PlayerMsg.PLAY) {
                            mediaPlayerTools.stop();
                        } else {
                            select = position;
                            mediaPlayerTools.play(getActivity(), info.audioUrl);
                        }
                    } else {
                        // Stopping comes before select changes. If stop() calls back at once, the
                        // STOP message reports the old row, and the stop callback's reset of
                        // select does not erase the new position.
                        if (mediaPlayerTools.MSG == MediaPlayerTools.PlayerMsg.PLAY)
                            mediaPlayerTools.stop();
                        select = position;
                        mediaPlayerTools.play(getActivity(), info.audioUrl);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(info.userHead, holder.iv_head);
            holder.tv_count_good.setText(info.zan + "");
            if (info.zaned) {
                holder.zanImg.setImageResource(R.drawable.icon_gooded);
            } else {
                holder.zanImg.setImageResource(R.drawable.icon_good);
            }
            holder.tv_count_listen.setText(info.listened + "");
            // A null or empty nickname is stored as an empty string so the length check below
            // cannot fail.
            if (StringUtils.isEmpty(info.userNickName)) {
                info.userNickName = "";
            }
            String userNickName;
            // Names longer than 10 characters are cut: a 14-character name shows its first 10
            // characters followed by "...".
            if (info.userNickName.length() > 10) {
                userNickName = info.userNickName.substring(0, 10) + "...";
            } else {
                userNickName = info.userNickName;
            }
            holder.tv_name.setText(userNickName);
            holder.tv_time.setText(info.trainingTime);
            // The row shows the item's audioLength until it plays; updateTime then overwrites this
            // text with elapsed seconds.
            holder.tv_record_time.setText(info.audioLength + "\"");
            return convertView;
        }
    }

    static class ViewHolder {
        public ImageView iv_head;
        public View rl_play;
        public ImageView img_play;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_count_listen;
        public TextView tv_count_good;
        public ImageView zanImg;
        public TextView tv_record_time;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Playing audio is stopped whenever the fragment is hidden or shown.
        if (mediaPlayerTools.MSG == MediaPlayerTools.PlayerMsg.PLAY) {
            mediaPlayerTools.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the fragment stops playback if it is playing.
        if (mediaPlayerTools.MSG == MediaPlayerTools.PlayerMsg.PLAY) {
            mediaPlayerTools.stop();
        }
    }

    public void onFooterRefresh(PullToRefreshView view) {
        // Requests the page after the last successful one; page only moves forward once that
        // request succeeds.
        getList(page + 1);
    }

    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads from page 1, which clears infos on success.
        getList(1);
    }
}
