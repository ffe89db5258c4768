/*
 * Lists the user's collected items of collection type 3, using the same item layout and grouping
 * as the type 1 list. onCreate hides the header, sets up the list and adapter through init, and
 * then calls getList with no start time. The response's items field is an array of groups. Each
 * group's entries become TopicInfo rows, where only the first row of a group shows its date, and
 * each row gets a title from its typeServe and the size of its group. TopicAdapter renders those
 * rows.
 */
package com.jalrodex.ad.jijing.ui.home.me;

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
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.TopicInfo;

import java.util.ArrayList;

public class CollectOralFragment extends BaseFragment {


    /**
     * Collection type sent to getMyCollectionList to select this list's entries.
     */
    private static final int TYPE_ORAL = 3;
    private ListView lv;
    private TopicAdapter adapter;
    private ArrayList<TopicInfo> list = new ArrayList<>();

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_collectjj);
        getMainView().getHeadView().setVisibility(View.GONE);
        init();
        getList(null);
    }

    /**
     * The only call shown passes null, so type stays TYPE_ORAL and the response replaces the list.
     */
    private void getList(final String start_time){
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("type",TYPE_ORAL);
        if(start_time!=null){
            params.put("type",start_time);
        }
        AsyncHttpClientWrapper.get("http://api.example/pc/getMyCollectionList", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // A load with no start time is a full reload, so earlier rows are dropped
                    // before the new groups are added.
                    if(start_time==null) {
                        list.clear();
                    }
                    // items is an array of groups, each an array of topics. Example: [[a],[b,c,d]]
                    // gives four rows; a and b start a group and show a date, and myPracticeCount
                    // is 1, 3, 3 and 3.
                    JSONArray array = data.getJSONArray("items");
                    for(int j = 0;j<array.size();j++){
                        JSONArray a = array.getJSONArray(j);

                        for (int i = 0; i < a.size(); i++) {
                            TopicInfo info = TopicInfo.formatting(a.getJSONObject(i));
                            if(i==0){
                                info.isTitleTime = true;
                            }else{
                                info.isTitleTime = false;
                            }
                            // Maps typeServe to a display title; any other value keeps the title
                            // from TopicInfo.formatting. typeServe must be non-null because equals
                            // is called on it.
                            if(info.typeServe.equals("口语")){
                                info.title = "口语机经";
                            }else if(info.typeServe.equals("机经")){
                                info.title = "最新口语机经";
                            }else if(info.typeServe.equals("写作")){
                                info.title = "写作机经";
                            }

                            // Stores the size of the row's own group on each row.
                            info.myPracticeCount = a.size();
                            list.add(info);
                        }
                    }

                    adapter.notifyDataSetChanged();

                }else{
                    // On failure a toast shows only when the response has msg; the list keeps its
                    // rows.
                    if(data.containsKey("msg")) {
                        CommonTools.showShortToast(getActivity(),data.getString("msg"));
                    }
                }
            }
        });
    }

    private void init() {
        lv = (ListView) findViewById(R.id.lv);
        adapter = new TopicAdapter();
        lv.setAdapter(adapter);
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {

    }

    /**
     * Adapter over list; getItem returns the TopicInfo and the item id equals the position.
     */
    class TopicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public TopicInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.lv_item_collectjj, null);

                holder = new ViewHolder();
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);

                holder.tv_date = (TextView) view.findViewById(R.id.tv_date);

                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_count_look = (TextView) view.findViewById(R.id.tv_count_look);
                holder.tv_count_listen = (TextView) view.findViewById(R.id.tv_count_listen);
                holder.tv_count_listen_img = (TextView) view.findViewById(R.id.tv_count_listen_img);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final TopicInfo info = list.get(position);
            holder.tv_content.setText(info.content);
            holder.tv_count_listen.setText(info.zan + "");
            holder.tv_count_look.setText(info.browseCount + "");
            // The browse count written here is overwritten by the title on the next line.
            holder.tv_title.setText(info.browseCount + "");
            holder.tv_title.setText(info.title);
            // Only a group's first row shows the date line. Other rows hide it, so a recycled view
            // never shows a stale date.
            if (info.isTitleTime) {
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setText(info.dateTime + "收藏");
            } else {
                holder.tv_date.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Row views cached as the inflated view's tag, so rebinding a recycled row needs no
         * lookups.
         */
        class ViewHolder {
            public TextView tv_title;
            public TextView tv_date;
            public TextView tv_content;
            public TextView tv_count_look;
            public TextView tv_count_listen;
            public TextView tv_count_listen_img;
        }
    }

}
