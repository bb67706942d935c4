/*
 * Shows one activity's details, picked by the id in the starting intent, in one of two forms. Form
 * 5 loads the web page from the intent into a WebView with a JavaScript bridge. Any other form
 * fills a RecyclerView with a header and a game list. loadData fetches the activity. On success it
 * sets the title and, in list form, fills the header and first games, then attaches a scroll
 * listener that pages in more games through loadMoreGames. Both forms share scroll logic that
 * slides the floating customer-service button out of view and back. A non-null gameListProtocol
 * marks a page fetch in flight. Back navigation walks the WebView history before closing.
 */
package com.calvivio.yiwan.activities;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseAdBackgroundActivity;
import com.calvivio.yiwan.adapter.AdapterActivityDetailsGameList;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.bean.ActivityDetailsGameBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolActivityDetailGameList;
import com.calvivio.yiwan.protocol_comp.ProtocolCompActivity;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.UmengDBTool;
import com.calvivio.yiwan.view.ScrollCallbackWebView;
import com.calvivio.yiwan.widget.ActivityDetailHeaderView;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class ActivityDetailsActivity extends BaseAdBackgroundActivity{

    /**
     * Intent extra keys read in initViews. The id must parse as an int, since loadData and
     * loadMoreGames pass it through Integer.parseInt, which throws NumberFormatException
     * otherwise.
     */
    public static final String EXTRA_ACTIVIYT_ID = "activityId";
    public static final String EXTRA_WEB_CONTENT = "web_content";
    public static final String EXTRA_ACTIVITY_FORM = "activity_form";
    /**
     * Holds the running activity request so its callbacks can read mActivityBean and mGameList
     * from it; set back to null once a result arrives.
     */
    private ProtocolCompActivity activityProtocol;  // 活动接口
    /**
     * Non-null while a page of games is being fetched; the scroll listener starts a fetch only
     * when it is null, so at most one page request runs at a time.
     */
    ProtocolActivityDetailGameList gameListProtocol;
    private String activityId = ""; // 活动id
    /**
     * Decides in initViews which form is built, and in loadData whether the header and list are
     * filled.
     */
    private int activityForm;//活动形式: 5-网页形式
    private String webContent;// 网页内容
    private ActivityDetailHeaderView headerView;


    private ProgressBar progressBar;
    private ScrollCallbackWebView webView;
    private AdapterActivityDetailsGameList gameListAdapter;
    /**
     * Handed straight to the adapter, so its size is also the start offset sent for the next page.
     */
    private ArrayList<ActivityDetailsGameBean> gameList = new ArrayList<>();
    FootView footView;
    private TextView serviceView;//联系客服

    @Override
    protected void initViews() {
        super.initViews();

        //获取启动此Activity时传递的参数
        activityId = getIntent().getExtras().getString(EXTRA_ACTIVIYT_ID);
        activityForm = getIntent().getExtras().getInt(EXTRA_ACTIVITY_FORM);
        webContent = getIntent().getExtras().getString(EXTRA_WEB_CONTENT);

        webView = (ScrollCallbackWebView) findViewById(R.id.webView);
        serviceView = (TextView) findViewById(R.id.iv_service);
        serviceView.setVisibility(View.VISIBLE);

        //处理webview
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        WebSettings webviewSettings = webView.getSettings();
        webviewSettings.setUseWideViewPort(true);
        webviewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
        webviewSettings.setLoadWithOverviewMode(true);
        webviewSettings.setDefaultTextEncodingName("utf-8");
        webviewSettings.setBlockNetworkImage(false);
        // The mixed content setting exists only from API 21; it lets an HTTPS page load some HTTP
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webviewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.getSettings().setDomStorageEnabled(true);

        // Passing true also drops disk-cached files, so each opening fetches the page again.
        webView.clearCache(true);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // The bar stays hidden unless the web form is chosen below.
        progressBar.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the activity page's own site keeps the bridge; other sites open in the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webContent).getHost())) {
                    CommonHelper.startView(ActivityDetailsActivity.this, url);
                    return true;
                }
                // Same-host links load in this WebView, and returning true tells it the app has
                // taken over the navigation.
                webView.loadUrl(url);                return true;
            }

            // Newer WebView versions call this overload; it extracts the URL and reuses the string
            // version, so both paths apply the same host rule.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                } else {
                    url = request.toString();
                }
                return shouldOverrideUrlLoading(view, url);
            }

        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // When opened from a message, records state 1 for the stored message whose id matches this
        // activity id.
        if (getIntent().hasExtra("fromMessage")) {
            UmengDBTool.updateJPushMessageStateById(activityId, 1);
        }

        if(activityForm == 5){ // 网页形式

            recyclerView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // WebView reports progress from 0 to 100, matching setMax(100) above.
                    progressBar.setProgress(progress);
                }


            });



            // Page script reaches GetVoucherCallBack under the name injectedObject; it is added
            // before loadUrl so the object exists when the page loads.
            webView.addJavascriptInterface(new GetVoucherCallBack(),"injectedObject");
            webView.loadUrl(webContent);

            setupWebView();
            setStatusBarColor(R.color.white);
            webView.setOnWebScrollCallback(new ScrollCallbackWebView.OnWebScrollCallback() {
                // The offset counts only scrolling that runs against the current state, so it
                // measures how far the user has moved toward flipping the button.
                private int scrollOffset = 0;
                private boolean controlsVisible = true;

                @Override
                public void onScroll(int dy) {
                    // The threshold is checked before this event's dy is added, so it fires one
                    // event late: while visible, three events of dy 8 give 8, 16 and 24, and the
                    // fourth call sees 24 > 20, hides the button and resets to 0.
                    if (scrollOffset > 20 && controlsVisible) {

                        onHide();

                        controlsVisible = false;
                        scrollOffset = 0;
                    } else if (scrollOffset < -20 && !controlsVisible) {

                        onShow();

                        controlsVisible = true;
                        scrollOffset = 0;
                    }

                    // Scrolling down while visible, or up while hidden, adds up; scrolling the
                    // other way is ignored rather than subtracted.
                    if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                        scrollOffset += dy;
                    }
                }
            });

        }else{

            recyclerView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            // 初始化RecyclerView的滑动监听
            scrollListener= new RecyclerViewScrollListener() {
                private int scrollOffset = 0;
                private boolean controlsVisible = true;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView,dx,dy);

                    if (scrollOffset > 20 && controlsVisible) {

                        onHide();

                        controlsVisible = false;
                        scrollOffset = 0;
                    } else if (scrollOffset < -20 && !controlsVisible) {

                        onShow();

                        controlsVisible = true;
                        scrollOffset = 0;
                    }

                    if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                        scrollOffset += dy;
                    }

                    // Once the foot shows its no-more-data view, paging stops for good.
                    if (footView != null && footView.getNoDataView() != null
                            && footView.getNoDataView().getVisibility() == View.VISIBLE) {
                        // 没有更多数据了
                        return;
                    }

                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // A fetch starts when the last visible position is within two of the item
                    // count; for example, with 17 items it starts once position 15 or later is
                    // visible.
                    if (gameListProtocol == null && lastVisibleItem >= (totalItemCount
                            - 2)) {
                        // 展示并加载更多数据
                        footView.show();
                        loadMoreGames();
                    }
                }
            };

            // The scroll listener above reads layoutManager, so it has to be set here before
            // loadData attaches that listener.
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            headerView = (ActivityDetailHeaderView) LayoutInflater.from(this).inflate(R.layout.item_header_activity_details, recyclerView, false);
            headerView.setMarginTop(DisplayUtils.dip2px(this, 100f));
            setHeaderHeight( DisplayUtils.dip2px(this, 175f));

            gameListAdapter = new AdapterActivityDetailsGameList(this, gameList);

            // 初始化加载更多的脚
            footView = new FootView(this, recyclerView);
            gameListAdapter.setHeaderView(headerView);
            gameListAdapter.setFooterView(footView.getView());
            recyclerView.setAdapter(gameListAdapter);

        }

        // 联系客服
        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(ActivityDetailsActivity.this);
                // Also records a statistic labelled with the button text.
                StatisticUtil.countRankFragmentClick(ActivityDetailsActivity.this,"联系客服");
            }

        });



    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        activityId = null;
        if (headerView != null) {
            headerView.removeAllViews();
            headerView = null;
        }
        if (gameList != null) {
            gameList.clear();
            gameList = null;
        }
        gameListAdapter = null;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Integer.parseInt throws on a non-numeric id before any request is sent.
        activityProtocol = new ProtocolCompActivity(this, Integer.parseInt(activityId), new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // A failed cached read is ignored, so only the network result decides whether the
                // error view appears.
                if (cache) {
                    return;
                }
                if (ActivityDetailsActivity.this != null && !ActivityDetailsActivity.this.isFinishing()) {
                    showLoadError();
                    activityProtocol = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (ActivityDetailsActivity.this != null && !ActivityDetailsActivity.this.isFinishing()) {
                    hideLoading();
                    // The web form uses only the title; the header, game list and paging apply to
                    // the other forms.
                    if(activityProtocol.mActivityBean != null){
                        ActivityBean activityBean = activityProtocol.mActivityBean;
                        setTitle(activityBean.title);
                        if(activityForm != 5){
                            headerView.setActivityDetailBean(activityBean);
                            loadHeaderImage(activityBean.pic);
                            gameList.clear();
                            gameList.addAll(activityProtocol.mGameList);
                            gameListAdapter.setFrom(activityBean.title);
                            gameListAdapter.notifyDataSetChanged();
                            // The scroll listener, and with it paging, is attached only when the
                            // first load returned games.
                            if (gameList.size() > 0) {
                                recyclerView.addOnScrollListener(scrollListener);
                            } else {
                                showEmptyView("暂无游戏");
                            }
                        }

                    }

                }
                // List form resets its refresh state and loading background whether or not the
                // views were updated above.
                if(activityForm != 5){
                    stopRefresh();
                    setLoadingBackground(R.color.bg_card);
                }
                // Clearing the field lets a later loadData start a new request.
                activityProtocol = null;
            }
        });
        activityProtocol.postRequest();
    }

    @Override
    protected void onRetry() {
        setLoadingState(0);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history. Only when that history is empty does
        // the activity close, which in list form, with the WebView hidden, happens right away.
        if (webView != null&&webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNavigateBack() {
        if (webView != null&&webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onNavigateBack();
    }


    // 加载更多游戏
    final void loadMoreGames(){
        // Asks for up to 15 games, starting at the current list size as offset; for example, with
        // 30 games loaded it asks for items from 30 onward.
        gameListProtocol = new ProtocolActivityDetailGameList(this, Integer.parseInt(activityId), gameList.size(), 15,new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Cached failures are ignored as in loadData. After a network failure
                // gameListProtocol stays set, so scrolling starts no new fetch; only a tap on the
                // fail view calls loadMoreGames again.
                if (cache) {
                    return;
                }
                if (ActivityDetailsActivity.this != null && !ActivityDetailsActivity.this.isFinishing()) {
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMoreGames();
                        }
                    });
                    ToastUtils.showLongToast(ActivityDetailsActivity.this,msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (ActivityDetailsActivity.this != null && !ActivityDetailsActivity.this.isFinishing()) {
                    footView.invisible();
                    // Adapter positions run one ahead of gameList because the header sits before
                    // the games; with 15 games loaded, new rows are inserted from position 16.
                    int offset = gameList.size() + 1;
                    if (gameListProtocol.mDataList.size() > 0) {
                        gameList.addAll(gameListProtocol.mDataList);
                        gameListAdapter.notifyItemRangeInserted(offset, gameListProtocol.mDataList.size());
                    } else {
                        ToastUtils.showLongToast(ActivityDetailsActivity.this, "没有更多数据了");
                        footView.showNoMoreData();
                    }

                    // Reset only inside the not-finishing branch, after the new rows are inserted.
                    gameListProtocol = null;
                }
            }
        });

        gameListProtocol.postRequest();
    }

    public class GetVoucherCallBack {

        /**
         * Called from page script after a coin reward; it shows the amount and asks UserManager to
         * refresh the user's coin balance.
         */
        @JavascriptInterface
        public void getYCoin(int coinNum) {
            ToastUtils.showShortToast(ActivityDetailsActivity.this, "成功领取 " + coinNum + " Y币 ");
            UserManager.getInst().requestUserGold();
        }

        @JavascriptInterface
        public void callAnyPager(String pageName,String gameId) {
            // 跳转到任意Activity
            ActivityUtils.startAnyActivity(ActivityDetailsActivity.this,pageName,gameId);
        }

        @JavascriptInterface
        public void startFunction() {
            if (!UserManager.getInst().isLogined()) {
                ToastUtils.showShortToast(ActivityDetailsActivity.this, "您还未登录，请先登录!");
                ActivityUtils.startLoginActivity(ActivityDetailsActivity.this);
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:javacalljswithargs('" + UserManager.getInst().getUserId() + "')");
                    }
                });
            }
        }

    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        showLoading();
        loadData();
    }

    @Override
    public String setPagerName() {
        return "活动、福利详情";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_base;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.content_layout;
    }

    /**
     * deltaY is the distance from the button's top to the content layout's bottom. onHide slides
     * the button down by that amount in 200 ms and onShow brings it back to 0 in 300 ms. Both act
     * only while the button is visible, which initViews sets.
     */
    public void onShow() {
        if (serviceView.getVisibility() == View.VISIBLE) {
            int deltaY = findViewById(R.id.content_layout).getBottom() - serviceView.getTop();
            ObjectAnimator animator = ObjectAnimator.ofFloat(serviceView, "translationY", deltaY, 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    public void onHide() {
        if (serviceView.getVisibility() == View.VISIBLE) {
            int deltaY = findViewById(R.id.content_layout).getBottom() - serviceView.getTop();
            ObjectAnimator animator = ObjectAnimator.ofFloat(serviceView, "translationY", 0, deltaY);
            animator.setDuration(200);
            animator.start();
        }
    }

}
