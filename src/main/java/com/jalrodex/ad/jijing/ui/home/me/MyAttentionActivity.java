/*
 * Lists the authors the user follows, one page at a time. get_myfollow_list requests the current
 * page with pageSize rows and adds the items to authorInfos, which MyAdapter displays. Pulling
 * down resets page to 1, so the success handler clears the list first; pulling up raises page and
 * appends the next rows. Tapping a row opens the author's detail screen with that author's data
 * and id.
 */
package com.jalrodex.ad.jijing.ui.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.information.AuthorDataActivity;
import com.jalrodex.ad.jijing.ui.home.information.AuthorInfo;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * 我的关注
 */
public class MyAttentionActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ListView lv;
    private MyAdapter adapter;
    private PullToRefreshView mPullToRefreshView;

    /**
     * The page last requested, starting at 1; the refresh handlers change it before calling
     * get_myfollow_list, so the callbacks see the value that was sent.
     */
    private int page = 1;//页数
    private int pageSize = 20;
    private ArrayList<AuthorInfo> authorInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myattention);

        getMainView().getTextView_title().setText("我的关注");
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);

        init();
        get_myfollow_list();
    }

    private void get_myfollow_list() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("page", page);
        params.put("rows", pageSize);
        AsyncHttpClientWrapper.get("http://service.example/pc/getMyFollowList", params, new AppAsyncHttpResponseHandler(this) {

            // Both refresh indicators are closed whichever pull started the request, after success
            // or failure alike.
            @Override
            public void onFinish() {
                super.onFinish();
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Page 1 is never stepped below; e.g. a failed load of page 3 leaves page at 2.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void Success(JSONObject result) {
                // With a flag other than 1, the list and page are left as they are and only the
                // server message, when present, is shown.
                if (flag == 1) {
                    //第一页时重新加载列表
                    if (page == 1) {
                        authorInfos.clear();
                    }
                    // Each JSON item becomes an AuthorInfo through AuthorInfo.formatting, in
                    // server order, and notifyDataSetChanged redraws the list.
                    JSONArray items = result.getJSONArray("items");
                    for (int i = 0; i < items.size(); i++) {
                        authorInfos.add(AuthorInfo.formatting(items.getJSONObject(i)));
                    }
                    adapter.notifyDataSetChanged();
                } else if (result.containsKey("msg")) {
                    CommonTools.showShortToast(getApplicationContext(), result.getString("msg"));
                }
            }
        });
    }

    private void init() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes authorInfos directly, the same way getView does; the author
                // goes along both as its toString text and its id.
                Intent intent = new Intent(MyAttentionActivity.this, AuthorDataActivity.class);
                intent.putExtra("author", authorInfos.get(position).toString());
                intent.putExtra("id", authorInfos.get(position).id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void clickLeft() {
        finish();
    }

    @Override
    public void clickRight() {

    }

    /**
     * Resetting to page 1 makes the success handler clear authorInfos before adding, so the list
     * is rebuilt rather than extended.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        get_myfollow_list();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // page goes back down when the call fails, so the same page is asked for again.
        page++;
        get_myfollow_list();
    }

    /**
     * Caches a row's child views on the row through setTag, so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_articleCount;
        public TextView tv_school;
        public TextView tv_attentionCount;
        public TextView tv_attention;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return authorInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given; every text field is written on each call, so a
         * recycled row never shows the previous author's values, and tv_attention is hidden on
         * every row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(MyAttentionActivity.this, R.layout.lv_item_author, null);
                vh = new ViewHolder();
                vh.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tv_articleCount = (TextView) convertView.findViewById(R.id.tv_articleCount);
                vh.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
                vh.tv_attentionCount = (TextView) convertView.findViewById(R.id.tv_attentionCount);
                vh.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            AuthorInfo authorInfo = authorInfos.get(position);
            // Concatenating with "" passes a String to setText; a bare int argument would be taken
            // as a resource id.
            vh.tv_articleCount.setText(authorInfo.articleNum + "");
            vh.tv_attentionCount.setText(authorInfo.followNum + "");
            vh.tv_school.setText(authorInfo.title);
            vh.tv_name.setText(authorInfo.nickName);
            vh.tv_attention.setVisibility(View.GONE);
            return convertView;
        }
    }

}
