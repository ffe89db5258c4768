/*
 * Shows the signed-in user's recordings for the question supplied by the host, fetched from the
 * server page by page into the single list mRecords that the swipe adapter reads. Refresh,
 * load-more and every change of visibility set mPage and call getRecord. Its reply either replaces
 * or extends mRecords and pushes the server's total to the host, and stopLoad then closes the
 * matching spinner. Row buttons submit a recording for correction or delete it, and each edits
 * mRecords and mTotal in place once the server confirms.
 */
package com.jalrodex.ad.jijing.ui.home.jj.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.net.JJAsynHttpResponseHandler;
import com.utils.AudioPlayerUtils;
import com.utils.CommonTools;
import com.utils.Logger;
import com.utils.TimeTools;
import com.obrora.AudioView;
import com.obrora.swipepullloadlistview.XListView;
import com.obrora.swipepullloadlistview.swipe.adapters.BaseSwipeAdapter;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.factory.BeanFactoryImpl;
import com.jalrodex.ad.jijing.ui.home.jj.activity.SpokenPracticeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.PracticeHost;
import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;
import com.jalrodex.ad.jijing.ui.home.jj.bean.MyRecord;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Lists the signed-in user's own recordings for the current question, paged 20 at a time, with
 * pull-to-refresh, load-more, submit-for-correction and delete. The host activity must be a
 * PracticeHost.
 */
@SuppressLint("HandlerLeak")
public class MyRecordingFragment extends BaseFragment{
    private JJQuestion mQuestion;

    private XListView mListView;

    /**
     * One-based page number. Page 1 replaces the list and later pages append, and stopLoad also
     * reads it to tell a refresh from a load-more.
     */
    private int mPage=1;
    private int mPageSize=20;

    private MyRecordAdapter mAdapter;

    private List<MyRecord> mRecords=new ArrayList<MyRecord>();

    /**
     * 记录总数
     */
    private int mTotal;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for any host that is not a PracticeHost. mQuestion is read by every
        // request this fragment sends, so it must be set here before onCreate loads anything.
        mQuestion=((PracticeHost)activity).getQuestion();
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_merecording);
        getMainView().getHeadView().setVisibility(View.GONE);
        initViews();
        initEvents();
        // Without a login nothing is requested here, so the list starts empty until a pull or a
        // visibility change sends the first request.
        if(BaseApplication.sIsLogin){
            getRecord();
        }
    }

    private void initEvents() {

        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Playback is stopped first because a page-1 reply clears mRecords, and the row
                // that is playing may no longer exist afterwards.
                AudioPlayerUtils.getInstance().stop();
                mPage=1;
                getRecord();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so the reply is appended after the rows
                // already shown. A failed request takes it back, so the next pull asks again.
                mPage++;

                getRecord();
            }
        });
    }

    private void initViews() {
        mListView=(XListView)findViewById(R.id.lv);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mAdapter=new MyRecordAdapter();
        mListView.setAdapter(mAdapter);
    }


    /**
     * 提交批改
     * @param position
     */
    private void commitRecord(final int position){

        MyRecord record=mRecords.get(position);

        RequestParams params= AsyncHttpClientWrapper.getNullParams();

        // Activity type KYJJ is sent as 1, and any other type is sent as 2.
        params.put("type",((PracticeHost)getActivity()).getType()==SpokenPracticeActivity.KYJJ ? 1 :2);
        // The question fields come from mQuestion, the answer fields from the tapped record, and
        // studentId from the application's user data.
        params.put("questionId",mQuestion.questionBankId);
        params.put("question",mQuestion.content);
        params.put("questionSeqNum",mQuestion.qindex);
        params.put("answerId",record.taid);
        params.put("answer",record.audioUrl);
        params.put("studentId",BaseApplication.sUserData.id);
        params.put("studentNickName",record.userNickName);
        params.put("studentAvatar",record.userHead);
        params.put("submitTime",record.answerTime);


        // A reply code of 1 sets the row's status to 2 locally, so fillValues shows it as
        // submitted without a reload. A code of 0 only shows a toast, and any other code changes
        // nothing.
        AsyncHttpClientWrapper.post("http://api.practice.example/submitPractice/submit", params, new JJAsynHttpResponseHandler(getActivity()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void Success(JsonObject data) {
                if(RESPONSE_CODE==1){
                    if(getActivity()!=null){
                        CommonTools.showShortToast(getActivity(), "提交批改成功！！！");
                    }

                    mRecords.get(position).xbpgStatus=2;
                    mAdapter.notifyDataSetChanged();
                }else if(RESPONSE_CODE==0){
                    if(getActivity()!=null){
                        CommonTools.showShortToast(getActivity(), "提交批改失败！！！");
                    }
                }
            }
        });
    }

    /**
     * The server's last reported total, adjusted by local additions and deletions since then.
     */
    public int getTotal() {
        return mTotal;
    }

    /**
     * 添加录音记录
     * @param record
     */
    public void addRecord(MyRecord record){
        // New recordings go to the head of the list and count in mTotal.
        mRecords.add(0,record);
        mTotal++;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing and hiding both reset to page 1 and reload, so the list matches the server
        // whenever it reappears. Only hiding also stops playback.
        mPage=1;
        getRecord();
        if(hidden){
            AudioPlayerUtils.getInstance().stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {

    }

    /**
     * BaseSwipeAdapter builds each row once in generateView, which also wires its listeners, and
     * rebinds data in fillValues each time the row is shown. Because of that, the listeners
     * compute the row's current index at tap time rather than using the position they were created
     * with.
     */
    public class MyRecordAdapter extends BaseSwipeAdapter{


        @Override
        public int getSwipeLayoutResourceId(int i) {
            // The view inside item_my_record that the swipe library slides to reveal the delete
            // control.
            return R.id.swipe_layout;
        }

        @Override
        public View generateView(final int position, ViewGroup viewGroup) {
            View view= LayoutInflater.from(getActivity()).inflate(R.layout.item_my_record, viewGroup, false);
            TextView tvTime=(TextView)view.findViewById(R.id.tv_time);
            ImageView imgPlay=(ImageView)view.findViewById(R.id.img_play);
            TextView tvCommit=(TextView)view.findViewById(R.id.tv_commit);
            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored unless the record is still in the not-submitted state (1).
                    // The row is reused for other records, so its current position is looked up.
                    int position=mListView.getPositionForView(v)-mListView.getHeaderViewsCount();
                    if(mRecords.get(position).xbpgStatus==1){
                        commitRecord(position);
                    }
                }
            });
            final AudioView audioView=(AudioView)view.findViewById(R.id.rl_play);

            View remove=view.findViewById(R.id.iv_remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This row's player is released before the request is sent, while the row
                    // itself leaves the list only once the server confirms the deletion.
                    audioView.destroy();
                    // List positions count header views, so they are subtracted. With one header,
                    // the row at list position 3 maps to mRecords index 2.
                    deleteRecord(mListView.getPositionForView(v)-mListView.getHeaderViewsCount());
                }
            });

            return view;
        }

        @Override
        public void fillValues(int position, View convertView) {
            MyRecord item=mRecords.get(position);
            TextView tvGoodCount=(TextView)convertView.findViewById(R.id.tv_count_good);
            TextView tvListenCount=(TextView)convertView.findViewById(R.id.tv_count_listen);
            TextView tvRecordTime=(TextView)convertView.findViewById(R.id.tv_record_time);
            TextView tvTime=(TextView)convertView.findViewById(R.id.tv_time);

            tvTime.setText(item.trainingTime);
            tvListenCount.setText(item.listened+"");
            tvGoodCount.setText(item.zan+"");
            // The length is shown with a trailing double quote as a seconds mark, so 12 shows as
            // 12".
            tvRecordTime.setText(item.audio_length+"\"");
            ((AudioView)convertView.findViewById(R.id.rl_play)).setAudioPath(item.audioUrl);

            TextView tvCommit=(TextView)convertView.findViewById(R.id.tv_commit);

            // Status 1 means not yet submitted, shown as enabled and blue. Every other value is
            // shown as submitted, disabled and grey.
            if(item.xbpgStatus==1){
                tvCommit.setEnabled(true);
                tvCommit.setText("提交批改");
                tvCommit.setTextColor(getResources().getColor(R.color.player_blue));
                Drawable drawable= getResources().getDrawable(R.drawable.ky_edited);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its intrinsic minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCommit.setCompoundDrawables(drawable, null, null, null);
            }else{
                tvCommit.setEnabled(false);
                tvCommit.setText("已提交");
                tvCommit.setTextColor(getResources().getColor(R.color.gray_84));
                Drawable drawable=getResources().getDrawable(R.drawable.ky_edit);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCommit.setCompoundDrawables(drawable, null, null, null);
            }

        }

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift whenever a record is added at the head or
            // removed.
            return position;
        }
    }

    private void deleteRecord(final int position){
        RequestParams params= AsyncHttpClientWrapper.getParams();
        final MyRecord record=mRecords.get(position);
        params.put("trainAudioId",record.taid);
        AsyncHttpClientWrapper.get("http://api.practice.example/jjtraining/delete", params, new AppAsyncHttpResponseHandler(getActivity()) {

            @Override
            public void Success(JSONObject data) {
                // The record is removed by object rather than by index, so the right entry goes
                // even if positions moved while the request was pending. The reduced total is then
                // pushed to the host. On failure, the server's msg is shown when present.
                if(flag==1){
                    mRecords.remove(record);
                    mAdapter.notifyDataSetChanged();

                    mTotal--;
                    if(getActivity()!=null){
                        CommonTools.showShortToast(getActivity(), "已删除");

                        ((PracticeHost)getActivity()).setMyShareCount(mTotal+"");
                    }
                }else{
                    if(data.containsKey("msg")){
                        if(getActivity()!=null){
                            CommonTools.showShortToast(getActivity(), data.getString("msg"));
                        }

                    }
                }
            }
        });
    }

    /**
     * 获取口语我的列表
     */

    private void getRecord(){
        RequestParams params=AsyncHttpClientWrapper.getParams();
        params.put("questionId",mQuestion.questionBankId);
        Logger.e("questionId",mQuestion.questionBankId+"");
        params.put("page",mPage);
        params.put("pageSize",mPageSize);

        // onFailure rolls back a load-more page, onFinish closes the spinner, and Success merges
        // the page into mRecords.
        AsyncHttpClientWrapper.post("http://api.practice.example/jjtraining/record", params, new JJAsynHttpResponseHandler(getActivity()){

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                stopLoad();
                // For example, if a load-more from page 2 to 3 fails, mPage returns to 2 so the
                // next pull asks for page 3 again. Page 1 is never lowered.
                if(mPage>1){
                    mPage--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopLoad();
            }

            @Override
            public void Success(JsonObject data) {
                if(RESPONSE_CODE==1){
                    // Clearing only on page 1 makes a refresh replace the list while later pages
                    // append to it. With a total of 45 and 20 per page, pages 1, 2 and 3 bring 20,
                    // 20 and 5 rows.
                    if(mPage==1){
                        mRecords.clear();
                    }
                    // The total comes from the reply's "total" field, and the host receives it as
                    // text, for example "45".
                    mTotal=data.get("total").getAsInt();
                    if(getActivity()!=null){
                        ((PracticeHost)getActivity()).setMyShareCount(mTotal+"");
                    }
                    JsonArray array=data.getAsJsonArray("items");
                    for(int i=0;i<array.size();i++){
                        JsonObject object=array.get(i).getAsJsonObject();
                        // Each element of "items" is mapped onto a new MyRecord by BeanFactoryImpl
                        // and appended in server order.
                        MyRecord record=new BeanFactoryImpl().parseJson(object, MyRecord.class);
                        mRecords.add(record);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * stopLoad is called from both onFailure and onFinish, and it picks the indicator by mPage.
     * Page 1 closes the refresh header and stamps it with the current time using hh, a 12-hour
     * clock. Later pages close the load-more footer.
     */
    private void stopLoad(){
        if(mPage==1){
            mListView.stopRefresh();
            mListView.setRefreshTime(TimeTools.getCurrentDate("yyyy-MM-dd hh:mm"));
        }else{
            mListView.stopLoadMore();
        }
    }
    private AnimationDrawable ani;

    private TextView ani_textview;

    /**
     * Message 1 starts the animation if it is not running and shows arg1 in milliseconds as whole
     * seconds, so 4500 becomes 4". Message 3 stops the animation and rewinds it to frame 0. Other
     * codes are ignored, and both cases skip any view or animation that is null.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    if(ani!=null && !ani.isRunning()){
                        ani.start();
                    }
                    if (ani_textview != null) {
                        ani_textview.setText((msg.arg1/1000) + "\"");
                    }
                    break;
                case 3:
                    if(ani!=null){
                        ani.stop();
                        ani.selectDrawable(0);
                    }
                    if (ani_textview != null) {
                        ani_textview.setText((msg.arg1/1000) + "\"");
                    }
                    break;
            }
        }
    };

}
