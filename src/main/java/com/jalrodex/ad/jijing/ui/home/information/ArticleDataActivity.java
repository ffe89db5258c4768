/*
 * Shows one article passed in the launching Intent under "article": it fills the header views from
 * that object, loads the article body into a WebView by id, and sets up sharing with a cover image
 * fetched on a background thread. During onCreate it starts separate HTTP requests to record the
 * view and to read the collect, zan and follow status. Each response handler acts only when its
 * flag is 1, and stores a boolean that onClick later reads to choose between the add and the
 * cancel request. onResume reads comment and zan counts changed on other screens from the
 * MsgZanCountUtils singleton, then resets it.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.share.ShareUtils;
import com.utils.CommonTools;
import com.utils.Logger;
import com.utils.TimeTools;
import com.obrora.ZanButton;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.information.activity.PlayerActivity;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * 文章的详细信息
 */

public class ArticleDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used only to match the author screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 100000;

    /**
     * Message.what the cover-loading thread sends to mImageHandler once mBitmap has been assigned.
     */
    private static final int IMAGE_DONE = 1;

    //文章的词条名
    private TextView tv_title;
    //关注按钮
    private TextView tv_attention_btn;
    //文章的作者
    private TextView tv_author;
    //发表日期
    private TextView tv_time;
    //浏览次数
    private TextView tv_lookCount;
    //评论次数
    private TextView tv_commentCount;
    //点赞次数
    private TextView tv_goodCount;
    //收藏次数
    private TextView tv_collectCount;
    //分享次数
    private TextView tv_shareCount;
    //点赞按钮
    private ZanButton mZanBtn;
    //分享按钮
    private LinearLayout ll_share;
    // 文章的信息
    private MyArticleInfo mArticleInfo;
    //文章的Webview显示
    private WebView webview;
    //对该文章的评论提交对话框
    private CommentDialog commentDialog;
    //收藏的状态
    protected boolean collectioned;

    /**
     * 收藏按钮的元件
     */
    private ImageView iv_collect;
    /**
     * Written by the cover-loading thread and read on the main thread in handleMessage and
     * initShare.
     */
    private ShareUtils mShareUtils;
    private Bitmap mBitmap;
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity (the
     * main thread), and handleMessage runs there.
     */
    private Handler mImageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IMAGE_DONE) {
                // Sets the share image again now that the bitmap exists, because the call at the
                // end of initShare may have run before the thread finished, when mBitmap could
                // still be null.
                mShareUtils.setImage(mBitmap, ArticleDataActivity.this);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articledata);
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        // Every later method dereferences this object (and its author), so the launching Intent
        // must supply it; a missing extra makes the next line throw.
        mArticleInfo = (MyArticleInfo) getIntent().getSerializableExtra("article");
        getMainView().getTextView_title().setText(mArticleInfo.title);
        // initViews must come first: initData and initEvents use the view fields it assigns, and
        // initShare (called from initEvents) needs ll_share.
        initViews();
        initEvents();
        initData();
        // The four requests below only start network calls; each callback later updates its own
        // field or view, so they do not depend on each other's order.
        add_browse_article_count();
        getCollectTag();
        getZanStatus();
        getAttentionType();
        Logger.e("activity", "onCreate");
        // Hides the video area when the article has no video link.
        initPlayer();
    }

    /**
     * 初始化文章的所有信息
     */
    private void initData() {
        tv_title.setText(mArticleInfo.title);
        // Assumes author is non-null; the author screen and the follow requests also read
        // author.id.
        tv_author.setText(mArticleInfo.author.nickName);
        // updateTime holds epoch milliseconds.
        tv_time.setText(TimeTools.getTime(mArticleInfo.updateTime));
        // Adding "" turns the int into a String; setText(int) would instead treat the number as a
        // string resource id.
        tv_lookCount.setText(mArticleInfo.browseNum + "");
        tv_commentCount.setText(mArticleInfo.commentNum + "");
        tv_goodCount.setText(mArticleInfo.zanNum + "");
        tv_collectCount.setText(mArticleInfo.collectionNum + "");
        // The button keeps its own count, which zan() and cancelZan() later change on screen.
        mZanBtn.setZanCount(mArticleInfo.zanNum);
    }


    private void initPlayer() {
        // StringUtils.isEmpty is true for both null and "", so either hides the video view.
        if (StringUtils.isEmpty(mArticleInfo.videoLink)) {
            findViewById(R.id.video).setVisibility(View.GONE);
        }
    }

    /**
     * 判断文章的点赞状态
     */
    private void getZanStatus() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        // objType 2 is sent with every zan and collection request in this class, alongside the
        // article id.
        params.put("objType", 2);
        params.put("objId", mArticleInfo.id);
        AsyncHttpClientWrapper.get("http://ad-web.example/zan/iszaned", params, new AppAsyncHttpResponseHandler(this) {

            @Override
            public void Success(JSONObject data) {
                // flag comes from the handler base class; any value other than 1 leaves the button
                // state unchanged, with no message.
                if (flag == 1) {
                    mZanBtn.setZanStatus(data.getBoolean("zaned"));
                }
            }

        });
    }

    /**
     * 初始化布局文件
     */
    private void initViews() {
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_attention_btn = (TextView) findViewById(R.id.tv_attention_btn);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_lookCount = (TextView) findViewById(R.id.tv_lookCount);
        tv_commentCount = (TextView) findViewById(R.id.tv_commentCount);
        tv_goodCount = (TextView) findViewById(R.id.tv_goodCount);
        tv_collectCount = (TextView) findViewById(R.id.tv_collectCount);
        tv_shareCount = (TextView) findViewById(R.id.tv_shareCount);

        mZanBtn = (ZanButton) findViewById(R.id.zan_btn);

        ll_share = (LinearLayout) findViewById(R.id.ll_share);

        // initWebView builds its URL from mArticleInfo.id, which onCreate has already set.
        initWebView();
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webview = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK shows a cached copy even when it has expired, so the network is
        // used only when no cached copy exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);

        // The body is fetched from the server by id alone; none of the other mArticleInfo fields
        // are used for the page.
        webview.loadUrl("http://ad-web.example/bk/getArticleById?id=" + mArticleInfo.id);
    }

    /**
     * 初始化按钮等控件的事件
     */
    private void initEvents() {
        // This listener is set directly rather than through onClick, so it is not gated on login.
        findViewById(R.id.video_cover_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent play = new Intent(ArticleDataActivity.this, PlayerActivity.class);
                play.putExtra("path", mArticleInfo.videoLink);
                startActivity(play);
            }
        });
        // These four, plus tv_attention_btn below, go through onClick, which checks login before
        // doing anything.
        findViewById(R.id.ll_writingComment).setOnClickListener(this);
        findViewById(R.id.ll_comment).setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        mZanBtn.setOnClickListener(this);

        //跳转到作者信息界面
        tv_author.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent author = new Intent(ArticleDataActivity.this, AuthorDataActivity.class);
                author.putExtra("id", mArticleInfo.author.id);
                // Opened for a result so a follow change made on the author screen is returned to
                // onActivityResult under REQUEST_CODE.
                startActivityForResult(author, REQUEST_CODE);
            }
        });

        tv_attention_btn.setOnClickListener(this);
        initShare();
    }

    /**
     * 初始化分享
     */
    private void initShare() {
        // One shared instance; each setter and share() is also passed this activity.
        mShareUtils = ShareUtils.getInstance();
        mShareUtils.init(this);
        // The share link differs from the WebView URL and is keyed by the same article id.
        mShareUtils.setUrl("http://ad-web.example/bk/articleSns?id=" + mArticleInfo.id, this);
        // 在后台加载封面图，加载完成后由 mImageHandler 更新分享图片
        new Thread(new Runnable() {

            @Override
            public void run() {
                // RGB_565 stores 2 bytes per pixel instead of 4, and the image is not kept in the
                // memory cache, since the bitmap is used only for sharing.
                DisplayImageOptions options = new DisplayImageOptions.Builder()//
                        .cacheInMemory(false)//
                        .imageScaleType(ImageScaleType.EXACTLY)//
                        .bitmapConfig(Bitmap.Config.RGB_565)//
                        .showImageForEmptyUri(R.drawable.icon)//
                        .showImageOnLoading(R.drawable.icon)//
                        .showImageOnFail(R.drawable.icon)//
                        .build();
                // loadImageSync blocks until the image is loaded, which is why it runs on this
                // thread rather than the main one.
                mBitmap = ImageLoader.getInstance().loadImageSync(mArticleInfo.cover, options);
                // Hands control back to the main thread, where handleMessage passes the loaded
                // bitmap to mShareUtils.
                mImageHandler.sendEmptyMessage(IMAGE_DONE);
            }
        }).start();
        // Runs right after start(), so mBitmap may still be null here; mImageHandler sets the
        // image again when loading completes.
        mShareUtils.setImage(mBitmap, this);
        mShareUtils.setTitleAndContent(mArticleInfo.title, mArticleInfo.aummary, this);
        // Binds sharing to the ll_share view found in initViews.
        mShareUtils.share(this, ll_share);
    }

    /**
     * 默认无关注：
     */
    private boolean attentionType = false;

    /**
     * 判断是否已经关注该作者
     */
    private void getAttentionType() {
        // Runs in onCreate whether or not the user is logged in, reading the user id from
        // BaseApplication.sUserData.
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("author_id", mArticleInfo.author.id);
        params.put("user_id", BaseApplication.sUserData.id);
        AsyncHttpClientWrapper.get("http://ad-web.example/author/checkFollow", params, new AppAsyncHttpResponseHandler(ArticleDataActivity.this) {

            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // attentionType and the button background are kept in step here and in
                    // clearAttention, attention and onActivityResult, using the same two
                    // drawables.
                    attentionType = data.getBoolean("result");
                    if (attentionType) {//关注
                        tv_attention_btn.setBackgroundResource(R.drawable.attentioned_btn);
                    } else {//不关注
                        tv_attention_btn.setBackgroundResource(R.drawable.attention_btn);
                    }
                }
            }
        });
    }

    /**
     * 取消关注该作者
     */
    private void clearAttention() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("author_id", mArticleInfo.author.id);
        params.put("user_id", BaseApplication.sUserData.id);
        AsyncHttpClientWrapper.get("http://ad-web.example/author/removeFollow", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // State changes only on flag 1; any other response leaves the field and button
                    // as they were, so the next tap sends the same request again.
                    attentionType = false;
                    tv_attention_btn.setBackgroundResource(R.drawable.attention_btn);
                }
            }
        });
    }

    /**
     * 提交关注
     */
    private void attention() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("author_id", mArticleInfo.author.id);
        params.put("user_id", BaseApplication.sUserData.id);
        AsyncHttpClientWrapper.get("http://ad-web.example/author/addFollow", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // Same rule as clearAttention: nothing changes unless flag is 1.
                    attentionType = true;
                    tv_attention_btn.setBackgroundResource(R.drawable.attentioned_btn);
                }
            }
        });
    }

    /**
     * 向服务器提交评论
     *
     * @param dialog
     * @param content
     */
    private void addComment(final Dialog dialog, String content) {
        // Called from the comment dialog's listener, which passes that dialog in so it can be
        // closed only after a successful submit.
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("article_id", mArticleInfo.id);
        params.put("user_id", BaseApplication.sUserData.id);
        params.put("comment", content);
        AsyncHttpClientWrapper.post("http://ad-web.example/bk/addComment", params, new AppAsyncHttpResponseHandler(this) {

            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    dialog.dismiss();
                    // The count is raised locally instead of being fetched again; on failure the
                    // dialog stays open and the server's msg is shown.
                    mArticleInfo.commentNum++;
                    tv_commentCount.setText(mArticleInfo.commentNum + "");
                    CommonTools.showShortToast(getApplicationContext(), "提交成功");
                } else {
                    CommonTools.showShortToast(getApplicationContext(), data.getString("msg"));
                }
            }
        });
    }

    /**
     * 提交点赞
     */
    private void good() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objType", 2);
        params.put("objId", mArticleInfo.id);
        AsyncHttpClientWrapper.post("http://ad-web.example/zan/add", params, new AppAsyncHttpResponseHandler(this) {

            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // mArticleInfo.zanNum is kept in step because that object is passed to
                    // CommentActivity as the "article" extra.
                    mZanBtn.zan();
                    mArticleInfo.zanNum++;
                }
            }
        });
    }

    /**
     * 取消点赞
     */
    private void cancelZan() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objType", 2);
        params.put("objId", mArticleInfo.id);
        AsyncHttpClientWrapper.post("http://ad-web.example/zan/cancel", params, new AppAsyncHttpResponseHandler(this) {

            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    mZanBtn.cancelZan();
                    // Mirrors good(): the button and the stored count drop by one only after a
                    // flag 1 response.
                    mArticleInfo.zanNum--;
                }
            }
        });
    }

    /**
     * 获取收藏的状态
     */
    private void getCollectTag() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objType", 2);
        params.put("objId", mArticleInfo.id);
        AsyncHttpClientWrapper.get("http://ad-web.example/collection/is", params, new AppAsyncHttpResponseHandler(this) {

            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // getBooleanValue gives false when the key is missing, so the icon then shows
                    // as not collected.
                    collectioned = data.getBooleanValue("collectioned");
                    if (collectioned)
                        iv_collect.setBackgroundResource(R.drawable.icon_collected);
                    else
                        iv_collect.setBackgroundResource(R.drawable.icon_collect);
                }
            }
        });
    }

    /**
     * 提交收藏
     */
    private void collect() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objType", 2);
        params.put("objId", mArticleInfo.id);
        AsyncHttpClientWrapper.get("http://ad-web.example/collection/add", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // collectioned decides in onClick whether the next tap adds or cancels; a
                    // failure leaves it unchanged and shows the server's msg.
                    collectioned = true;
                    iv_collect.setBackgroundResource(R.drawable.icon_collected);
                } else {
                    CommonTools.showShortToast(getApplicationContext(), data.getString("msg"));
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("objType", 2);
        params.put("objId", mArticleInfo.id);
        AsyncHttpClientWrapper.get("http://ad-web.example/collection/cancel", params, new AppAsyncHttpResponseHandler(this) {

            @Override
            public void Success(JSONObject data) {
                if (flag == 1) {
                    // Same pattern as collect(), in the other direction.
                    collectioned = false;
                    iv_collect.setBackgroundResource(R.drawable.icon_collect);
                } else {
                    CommonTools.showShortToast(getApplicationContext(), data.getString("msg"));
                }
            }
        });
    }


    /**
     * 添加浏览记录
     */
    private void add_browse_article_count() {
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("article_id", mArticleInfo.id);
        params.put("user_id", BaseApplication.sUserData.id);
        // The response is ignored; the call exists only to record the view on the server.
        AsyncHttpClientWrapper.get("http://ad-web.example/browse/addArticleBrowse", params, new AppAsyncHttpResponseHandler(this) {
            @Override
            public void Success(JSONObject data) {

            }

        });
    }

    @Override
    public void clickLeft() {
        // The title bar's left button closes this screen.
        finish();
    }

    @Override
    public void clickRight() {

    }

    @Override
    public void onClick(View v) {
        //判断用户是否登陆
        if (!BaseApplication.sIsLogin) {
            Intent login = new Intent(this, LoginMainActivity.class);
            login.putExtra("name", "ArticleDataActivity");
            startActivity(login);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_attention_btn://关注或取消关注
                // attentionType comes from checkFollow, the last follow request that succeeded, or
                // the author screen's result.
                if (attentionType) {
                    clearAttention();

                } else {
                    attention();
                }
                break;
            case R.id.ll_writingComment://进入提交评论界面
                // The dialog is built once, on first use, and reused, so its target name and
                // listener are set only once.
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(this);
                    commentDialog.setTargetUsername(mArticleInfo.author.nickName);
                    commentDialog.setListener(new CommentDialog.CommentListener() {

                        @Override
                        public void comment(Dialog dialog, String content) {
                            addComment(dialog, content);
                        }
                    });
                }
                commentDialog.show();
                break;

            case R.id.ll_comment://查看评论
                Intent intent = new Intent(this, CommentActivity.class);
                // The article and current zan status are handed over; changes made there come back
                // through MsgZanCountUtils in onResume.
                intent.putExtra("article", mArticleInfo);
                intent.putExtra("isArticleZaned", mZanBtn.getZanStatus());
                startActivity(intent);
                break;

            case R.id.zan_btn://点赞
                // The zan button's own status picks the request; getZanStatus, onResume and the
                // two request callbacks keep that status current.
                if (mZanBtn.getZanStatus()) {
                    cancelZan();
                } else {
                    good();
                }
                break;

            case R.id.ll_collect://提交收藏或者取消收藏
                if (collectioned)
                    cancelCollect();
                else
                    collect();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // Passing attentionType as the default keeps the current state when the result has no
            // "attention" extra.
            attentionType = data.getBooleanExtra("attention", attentionType);
            if (attentionType) {//关注
                tv_attention_btn.setBackgroundResource(R.drawable.attentioned_btn);
            } else {//不关注
                tv_attention_btn.setBackgroundResource(R.drawable.attention_btn);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate too; the need-update flags show whether another screen changed the
        // counts, and reset() clears them so the same update is not applied twice.
        MsgZanCountUtils mzcUtils = MsgZanCountUtils.getInstance();
        if (mzcUtils.isCommentNeedUpdate()) {
            mArticleInfo.commentNum = mzcUtils.getCommentCount();
            tv_commentCount.setText(mzcUtils.getCommentCount() + "");
        }
        if (mzcUtils.isZanNeedUpdate()) {
            mArticleInfo.zanNum = mzcUtils.getZanCount();
            mZanBtn.setZanCount(mzcUtils.getZanCount());
            // The zan status is copied along with the count, so the next tap chooses between
            // good() and cancelZan() correctly.
            mZanBtn.setZanStatus(mzcUtils.isZaned());
        }
        mzcUtils.reset();
    }
}
