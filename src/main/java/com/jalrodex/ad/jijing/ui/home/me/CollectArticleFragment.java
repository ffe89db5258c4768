/*
 * Lists the user's collected articles and opens one when tapped. onCreate sets the layout, hides
 * the header, finds the ListView and attaches the click listener, then posts a request for
 * collection type 2. The response is parsed item by item into CollArticle beans in mArticleInfos,
 * and setAdapter binds ArticleAdapter to that list. Tapping a row passes that row's article field
 * to ArticleDataActivity as the "article" extra.
 */
package com.jalrodex.ad.jijing.ui.home.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.net.AsyncHttpClientWrapper;
import com.net.JJAsynHttpResponseHandler;
import com.utils.Logger;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.factory.BeanFactoryImpl;
import com.jalrodex.ad.jijing.ui.home.information.ArticleDataActivity;
import com.jalrodex.ad.jijing.ui.home.me.adapter.ArticleAdapter;
import com.jalrodex.ad.jijing.ui.home.me.bean.CollArticle;

import java.util.ArrayList;

public class CollectArticleFragment extends BaseFragment {


    /**
     * Sent as the type parameter of getMyCollectionList; the two other collection fragments here
     * use 1 and 3 on the same endpoint.
     */
    private static final int TYPE_ARTICLE = 2;
    private ListView lv;
    private ArticleAdapter adapter;
    /**
     * Shared with ArticleAdapter and indexed by row position in the click listener, so list order
     * must match row order.
     */
    private ArrayList<CollArticle> mArticleInfos = new ArrayList<>();

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_collectarticle);

        initTitleBar();
        initViews();
        initEvents();
        loadArticleList();
    }

    private void initTitleBar() {
        getMainView().getHeadView().setVisibility(View.GONE);
    }

    private void initViews(){
        lv = (ListView) findViewById(R.id.lv);
    }

    private void initEvents(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                intent.putExtra("article", mArticleInfos.get(position).article);
                startActivity(intent);
            }
        });
    }

    private void loadArticleList(){

        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("type", TYPE_ARTICLE);
        AsyncHttpClientWrapper.post("http://api.example/pc/getMyCollectionList", params, new JJAsynHttpResponseHandler(getActivity()){
            @Override
            public void Success(JsonObject data) {
                // Only RESPONSE_CODE 1 is handled; any other code leaves the list as it was and
                // shows no message.
                if(RESPONSE_CODE == 1){
                    // Only the first inner array of items is read. An empty items array (nothing
                    // collected) gives no rows.
                    JsonArray items = data.getAsJsonArray("items");
                    JsonArray array = items.size() == 0 ? new JsonArray() : items.get(0).getAsJsonArray();

                    for(int i = 0;i < array.size();i++){
                        JsonObject object = array.get(i).getAsJsonObject();
                        // A new BeanFactoryImpl is made for each item to map its JSON object onto
                        // a CollArticle.
                        CollArticle articleInfo = new BeanFactoryImpl().parseJson(object, CollArticle.class);
                        Logger.e("articleInfo", articleInfo.toString());
                        mArticleInfos.add(articleInfo);
                    }
                    setAdapter();

                }
            }
        });

    }

    /**
     * The adapter is created on the first call only, over the same mArticleInfos list, so later
     * calls only rebind it and refresh.
     */
    private void setAdapter(){
        if(adapter == null){
            adapter = new ArticleAdapter(getActivity(), mArticleInfos, R.layout.item_collect_article);
        }
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {

    }
}
