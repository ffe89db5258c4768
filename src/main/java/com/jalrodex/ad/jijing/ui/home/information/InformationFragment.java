/*
 * Shows a paged, pull-to-refresh list of articles loaded from the server. The list can be filtered
 * by a category picked in a ClassifyDialog that opens from the right title button. onCreate adds
 * two local category entries and then fetches the rest. Pull-down and every resume reload page 1
 * of all categories; pull-up fetches the next page of the current category. The fields page and
 * type_id carry the paging state between requests. Tapping a row opens ArticleDataActivity for
 * that article.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.obrora.PullToRefreshView;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;

import java.util.ArrayList;

public class InformationFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {


    private ClassifyDialog dialog;
    /**
     * Entries -1 and -2 are local markers added in onCreate; categories from the server are
     * appended after them.
     */
    private ArrayList<Classify> classifys = new ArrayList<Classify>();
    private ArrayList<MyArticleInfo> mArticleInfos = new ArrayList<MyArticleInfo>();

    private ArticleAdapter adapter;
    private ListView lv;
    private PullToRefreshView mPullToRefreshView;

    /**
     * The last page loaded successfully; it changes only inside a successful response.
     */
    private int page = 1;
    private int pageNum = 20;
    /**
     * -1 means no category filter.
     */
    private int type_id = -1;


    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_information);
        getMainView().getTextView_title().setText("备考");
        getMainView().getButton_right().setText("···");
        getMainView().getButton_right().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30));
        Classify c = new Classify();
        c.id = -1;
        c.name = "全部";
        classifys.add(c);
        c = new Classify();
        c.id = -2;
        c.name = "专栏作者";
        classifys.add(c);
        init();
        getClassifyList();
    }

    private void getList(final int page, int type_id) {
        // Stored before the request is sent, so a failed request still changes the category that
        // the next pull-up uses. page, by contrast, is set only on success: if page is 2 and a
        // pull-up for page 3 fails, page stays 2 and the next pull-up asks for page 3 again.
        this.type_id = type_id;
        RequestParams params = AsyncHttpClientWrapper.getParams();
        // For -1 the type_id parameter is left out, so the request is not filtered.
        if (type_id != -1)
            params.put("type_id", type_id);
        params.put("page", page);
        params.put("rows", pageNum);
        AsyncHttpClientWrapper.get("http://ad-web.example/bk/getArticleList", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators are stopped because the handler does not track whether a header
                // or a footer refresh started the request.
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    InformationFragment.this.page = page;
                    // Page 1 replaces the list and later pages append to it; rows are not checked
                    // for duplicates.
                    if (page == 1)
                        mArticleInfos.clear();
                    JSONArray informations = data.getJSONArray("items");
                    for (int i = 0; i < informations.size(); i++) {
                        JSONObject object = informations.getJSONObject(i);
                        MyArticleInfo articleInfo = MyArticleInfo.parseJson(object.toJSONString());
                        mArticleInfos.add(articleInfo);
                    }
                    // The adapter gets the same list object it was built with in init.
                    adapter.setArticleInfos(mArticleInfos);
                }
            }
        });
    }

    /**
     * Called only from onCreate, so the server's categories are added once, after the two local
     * entries.
     */
    private void getClassifyList() {
        RequestParams params = AsyncHttpClientWrapper.getNullParams();
        AsyncHttpClientWrapper.get("http://ad-web.example/bk/getArticleTypeList", params, new AppAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    JSONArray informations = data.getJSONArray("items");
                    for (int i = 0; i < informations.size(); i++) {
                        JSONObject object = informations.getJSONObject(i);
                        Classify classify = new Classify();
                        classify.id = object.getIntValue("id");
                        classify.name = object.getString("name");
                        classifys.add(classify);
                    }
                }
            }
        });
    }


    private void init() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new ArticleAdapter(getActivity(), mArticleInfos);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                // The article goes in as an Intent extra, so MyArticleInfo must be Serializable or
                // Parcelable. position is used directly as an index into mArticleInfos.
                intent.putExtra("article", mArticleInfos.get(position));
                startActivity(intent);
            }
        });
    }


    class Classify {
        public int id;
        public String name;
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {
        // The dialog is built on the first tap and reused after that.
        if (dialog == null) {
            dialog = new ClassifyDialog(getActivity(), classifys);
            dialog.setClickItem(new ClassifyDialog.ClickItem() {
                @Override
                public void onItem(Classify classify) {
                    // -2 opens AuthorActivity and does not filter the list; any other id loads
                    // page 1 of that category. In both cases the dialog is then dismissed.
                    if(classify.id == -2){
                        startActivity(new Intent(getActivity(),AuthorActivity.class));
                    }else{
                        getList(1, classify.id);
                    }
                    dialog.dismiss();
                }
            });
        }
        // Passed on every opening, so the dialog reflects the filter in effect at that moment.
        dialog.setSelectId(type_id);
        dialog.show();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Always resets to all categories, so pulling down drops a category chosen in the dialog.
        getList(1, -1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up continues in whichever category is currently loaded.
        getList(page + 1, type_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 of all categories every time the fragment resumes, including on return
        // from an article.
        onHeaderRefresh(mPullToRefreshView);
    }
}
