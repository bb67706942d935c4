/*
 * Shows the details of one gift pack. initView reads the gift id, a flag and a game id from the
 * launching intent, then builds the list adapter while the detail bean is still null. loadData
 * posts a ProtocolGiftDetail request, and its success callback pushes the parsed bean into the
 * adapter, the download button and the title bar before it reveals the content. The protocol field
 * is non-null only while a request is pending and is cleared when either callback finishes. The
 * activity also acts as LayoutItemOfGiftDetail's loading listener: its two callbacks open and
 * close a blocking "please wait" dialog.
 */
package com.calvivio.yiwan.activities.gift;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.AdapterGiftDetail;
import com.calvivio.yiwan.bean.GiftDetailBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGiftDetail;
import com.calvivio.yiwan.view.DownloadProgressButton2;
import com.calvivio.yiwan.widget.LayoutItemOfGiftDetail;
import com.calvivio.yiwan.widget.LayoutTitleShareAndDown;

/**
 * 礼包详情页
 */
public class GiftDetailActivity extends BaseLoadingActivity implements LayoutItemOfGiftDetail.OnGiftLoadingListener{

    /**
     * Intent extra key for the gift id that loadData sends with ProtocolGiftDetail.
     */
    public static final String GID = "gift_id";

    /**
     * Set by loadData and nulled at the end of either callback; the success callback reads the
     * parsed bean from it, so it must not be cleared before then.
     */
    private ProtocolGiftDetail protocol;
    private LayoutTitleShareAndDown titleBar;
    private RecyclerView recyclerView;
    private DownloadProgressButton2 downloadButton;
    private AdapterGiftDetail adapter;
    private GiftDetailBean giftDetail;
    private String giftId;
    /**
     * Read from the TAO_FLAG extra, defaulting to false when absent, and passed straight to the
     * adapter.
     */
    private boolean taohaoFlag;
    public static final String TAO_FLAG = "taohao_flag";


    public static final String GAME_ID ="game_id";
    private String gameId;

    @Override
    public void closeGiftLoading() {
        closeDlgLoading();
    }

    @Override
    protected void initView() {
        giftId = getIntent().getStringExtra(GID);
        taohaoFlag = getIntent().getBooleanExtra(TAO_FLAG, false);
        gameId = getIntent().getStringExtra(GAME_ID);
        titleBar = (LayoutTitleShareAndDown)findViewById(R.id.layout_title);
        recyclerView = (RecyclerView)findViewById(R.id.rv_gift_detail);
        downloadButton = (DownloadProgressButton2)findViewById(R.id.btn_download);
        //控件初始化
        adapter = new AdapterGiftDetail(this,giftDetail,taohaoFlag,gameId);
        // The button gets the main colour as background and white text in both its open and idle
        // states.
        downloadButton.setBgColor(getResources().getColor(R.color.color_main));
        downloadButton.setGradientProgressColorByDefault();
        downloadButton.setOpenTextColor(getResources().getColor(R.color.white));
        downloadButton.setIdleTextColor(getResources().getColor(R.color.white));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        titleBar.setTitle("礼包详情");
        // Passes this activity to LayoutItemOfGiftDetail as its OnGiftLoadingListener, so
        // showGiftLoading and closeGiftLoading below can be driven from there.
        LayoutItemOfGiftDetail.getGiftLoadingListener(this);
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Detaches the adapter before the reference is dropped, so the RecyclerView no longer
        // holds it.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (titleBar != null) {
            titleBar.removeAllViews();
            titleBar = null;
        }
        adapter = null;
        downloadButton = null;
        giftDetail = null;
        protocol = null;
    }

    @Override
    public void loadData() {
        super.loadData();
        protocol = new ProtocolGiftDetail(this, giftId, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // A closing activity gets no view updates; the early return also leaves protocol
                // as it is.
                if (GiftDetailActivity.this == null || isFinishing()) {
                    return;
                }
                showLoadFailView();
                protocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (GiftDetailActivity.this == null || isFinishing()) {
                    return;
                }
                // The bean comes from the protocol object rather than from the raw response
                // string.
                giftDetail = protocol.mGiftDetailBean;  //获取值并驾到adapter中
                adapter.refresh(giftDetail);
                downloadButton.setDownloadInfo(giftDetail,"礼包详情页");
                // The game size is copied onto the button separately from setDownloadInfo.
                downloadButton.mGameSize = giftDetail.gameSize;
                showContentView();
                titleBar.setBean(giftDetail);
                protocol = null;
            }
        });
        protocol.postRequest();
    }

    @Override
    protected void initActionBar() {
        setActionBarLayoutVisibility(View.GONE);
    }

    /**
     * @Description 返回加载详情界面的View ID，这个View在加载界面加载成功的时候显示，加载失败的时候隐藏
     * @return
     */
    @Override
    public int getLoadingViewParentId() {
        return R.id.ll_gift_detail_container;
    }
    /**
     * 布局文件ID
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_detail;
    }

    @Override
    public String setPagerName() {
        return "礼包详情";
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Retry from the failure view: the loading view is shown again, then loadData starts a
        // fresh request.
        showLoadingView();
        loadData();
    }

    /**
     * 礼包懒加载监听
     */
    @Override
    public void showGiftLoading() {
        showDloLoading("请稍等...");
    }


}
