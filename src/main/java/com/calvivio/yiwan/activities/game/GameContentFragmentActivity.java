/*
 * Shows one game's detail screen: a collapsing header with an optional image, the game name and
 * info block, a tab bar tied to a view pager, and bottom bars for commenting. initConfig reads the
 * game from the intent, and initViews builds the page and title lists from that first guess.
 * loadData then fetches the full detail, refreshes the header and removes pages when the fetched
 * cpType is 24. The detail page can later report welfare text, which inserts a welfare page at
 * index 1 through handleMessage. fragments and pageTitles are shared by every tab operation and
 * are changed together, followed by tabLayout.setTabs and pagerAdapter.notifyDataSetChanged.
 */
package com.calvivio.yiwan.activities.game;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerNoTitleActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.NormalGameDetailBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGameCommentSubmit;
import com.calvivio.yiwan.protocol.ProtocolGetGameComments;
import com.calvivio.yiwan.protocol.ProtocolNormalGameDetail;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.IMMUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.UmengDBTool;
import com.calvivio.yiwan.view.RatioColorFilterImageView;
import com.calvivio.yiwan.widget.LayoutGameDetailBaseInfoLayout;
import com.calvivio.yiwan.widget.LayoutGameDetailBottomCommentLayout;
import com.calvivio.yiwan.widget.LayoutGameDetailReplyLayout;
import com.calvivio.yiwan.widget.LayoutGameDetailTitleLayout;
import com.calvivio.yiwan.widget.LayoutNormalGameDetailLayout;
import com.calvivio.yiwan.widget.ScrollTabLayout;

/**
 * 普通游戏内容页
 */
public class GameContentFragmentActivity extends BaseFragPagerNoTitleActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Key for a serialized BaseGameInfoBean; when present, its gameId replaces the EXTRA_GAME_ID
     * string.
     */
    public static final String EXTRA_GAME = "extra_game_base";
    /**
     * Image URL for the header; an empty or absent value hides adContainer and leaves titleLayout
     * and gameIconView null.
     */
    public static final String EXTRA_Game_AD_URL = "game_ad_url";
    public static final String EXTRA_GAME_ID = "gameId";
    /**
     * Same string as the literal read in initConfig, so either form selects the starting tab.
     */
    public static final String EXTRA_TAB_INDEX = "tabIndex";
    private View adContainer;//广告宣传图父布局
    private RatioColorFilterImageView gameIconView;//游戏队标
    private CollapsingToolbarLayout collapsingToolbar;//toolbar
    private AppBarLayout appBarLayout;
    private LayoutGameDetailBaseInfoLayout baseInfoLayout; //游戏基本信息
    private ProtocolNormalGameDetail detailProtocol;
    private LayoutGameDetailBottomCommentLayout bottomCommentLayout; //底部评论布局
    private LayoutGameDetailReplyLayout replyLayout; //回复评论布局
    private ProtocolGameCommentSubmit commentSubmitProtocol; //游戏评论Protocol
    private BaseGameInfoBean gameInfo; //游戏基本信息
    private LayoutGameDetailTitleLayout titleLayout;
    private TextView gameNameView; //游戏name
    private View activityView;//游戏活动布局
    private TextView activityTitleView;//活动标题
    private ScrollTabLayout tabLayout; //tab选择栏
    private GameContentDetailFragment detailFragment;//游戏内容详情
    private GameContentWelfareFragment welfareFragment;//游戏福利
    private GameContentKaiFuFragment serverOpenFragment;//游戏开服
    private GameContentGiftbackageFragment giftFragment; //游戏礼包
    private GameContentCommentFragment commentFragment; //游戏评论
    private ProtocolGetGameComments commentsProtocol;//游戏评论
    private String gameId; //游戏Id
    /**
     * Starting tab from the intent, reused by handleMessage to reselect after the welfare page is
     * inserted, when the same index then points at the shifted page.
     */
    private int tabIndex = 0;
    /**
     * Passed to both setBaseInfo calls; false unless the intent carries show_coupon.
     */
    private boolean showCoupon = false;

    @Override
    public void initConfig() {
        super.initConfig();
        // An exception while reading the serializable or boolean extra is swallowed, leaving
        // whichever of gameInfo and showCoupon was not yet set at its default.
        try {
            if (getIntent().hasExtra(EXTRA_GAME) && getIntent().getSerializableExtra(EXTRA_GAME) != null) {
                gameInfo = (BaseGameInfoBean) getIntent().getSerializableExtra(EXTRA_GAME);
            }
            if (getIntent().hasExtra("show_coupon")) {
                showCoupon = getIntent().getBooleanExtra("show_coupon", false);
            }
        } catch (Exception e) {
        }
        // gameId comes from the string extra first and is replaced by the bean's id when a bean
        // was passed, so the bean wins when both exist.
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        if (gameInfo != null) {
            gameId = gameInfo.gameId;
        }
        // Uses the already resolved gameId to mark the stored message with state 1.
        if (getIntent().hasExtra("fromMessage")) {
            UmengDBTool.updateJPushMessageStateById(gameId, 1);
        }
    }

    @Override
    public void initViews() {
        //游戏信息
        baseInfoLayout = (LayoutGameDetailBaseInfoLayout) findViewById(R.id.base_info_layout);
        adContainer = findViewById(R.id.ad_container);
        gameNameView = (TextView) findViewById(R.id.game_item_name_txt);

        //广告宣传图
        String adUrl = getIntent().getStringExtra(EXTRA_Game_AD_URL);
        // titleLayout and gameIconView are assigned only inside this call and only when a URL is
        // given; later code checks them for null.
        setupAdBanner(adUrl);

        //toolbar
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        //活动
        activityView = findViewById(R.id.activity_item_lay);
        activityTitleView = (TextView) findViewById(R.id.activity_item_title_txt);
        activityTitleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        activityTitleView.getPaint().setAntiAlias(true); //抗锯齿

        //tab选择栏
        tabLayout = (ScrollTabLayout) findViewById(R.id.tabscoller);
        tabLayout.setIsScroll(false);
        // A tab click only moves the pager to the same index, so tab and page indexes must stay
        // paired in fragments and pageTitles.
        tabLayout.setOnTabSeletedListener(new ScrollTabLayout.OnTabSeletedListener() {
            @Override
            public void onSeletedTab(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        // Header collapse offsets from here on arrive in onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);

        //底部评论布局
        bottomCommentLayout = (LayoutGameDetailBottomCommentLayout) findViewById(R.id.bottom_comment_lay);

        //回复评论布局
        replyLayout = (LayoutGameDetailReplyLayout) findViewById(R.id.reply_comment_layout);
        //传递游戏基本信息
        bottomCommentLayout.setBaseGameInfo(gameInfo);
        // The callback's gameId argument is not used; the activity's gameId field is what gets
        // submitted.
        replyLayout.setOnCommentSubmitListener(new LayoutGameDetailReplyLayout.OnCommentSubmitListener() {

            @Override
            public void onSubmit(String comment, String gameId) {
                // Disabled while the request runs to block duplicate submits; the non-cache
                // success and failure callbacks turn it back on.
                replyLayout.mSubmitText.setClickable(false);
                StatisticUtil.countGameDetailClick(GameContentFragmentActivity.this, "评论按钮", "");
                if (!TextUtils.isEmpty(comment)) {
                    // Assigned before postRequest so onSuccess can read mMSG from this same
                    // instance.
                    commentSubmitProtocol = new ProtocolGameCommentSubmit(GameContentFragmentActivity.this, GameContentFragmentActivity.this.gameId, comment, new ProtocolBaseSignWithCache1.IProtocolListener() {

                        @Override
                        public void onSuccess(int state, String msg, String response) {
                            if (GameContentFragmentActivity.this != null && !GameContentFragmentActivity.this.isFinishing()) {
                                // A server message, when present, is shown in place of the default
                                // success text.
                                if (!TextUtils.isEmpty(commentSubmitProtocol.mMSG)) {
                                    ToastUtils.showShortToast(GameContentFragmentActivity.this, commentSubmitProtocol.mMSG);
                                } else {
                                    ToastUtils.showShortToast(GameContentFragmentActivity.this, "评论提交成功!");
                                }
                                // After success the input is cleared and the comment page reloads
                                // so the new comment appears.
                                replyLayout.cleanText();
                                if (commentFragment != null) {
                                    commentFragment.loadData(GameContentFragmentActivity.this);
                                }
                            }
                            replyLayout.mSubmitText.setClickable(true);
                            commentSubmitProtocol = null;
                        }

                        @Override
                        public void onFailure(int state, boolean cache, String msg) {
                            // When cache is true, this returns before the submit text is
                            // re-enabled and before commentSubmitProtocol is cleared.
                            if (cache) {
                                return;
                            }
                            if (GameContentFragmentActivity.this != null && !GameContentFragmentActivity.this.isFinishing()) {
                                ToastUtils.showShortToast(GameContentFragmentActivity.this, msg);
                            }
                            replyLayout.mSubmitText.setClickable(true);
                            commentSubmitProtocol = null;
                        }
                    });
                    commentSubmitProtocol.postRequest();
                } else {
                    ToastUtils.showShortToast(GameContentFragmentActivity.this, "请填写评论内容");
                }
            }
        });

        // First fill from the intent bean, which may be null; loadData repeats this with the
        // fetched detail and its has_coupon.
        baseInfoLayout.setBaseInfo(gameInfo, 0, showCoupon);
        if (gameInfo != null && gameInfo.gameName != null) {
            gameNameView.setText(gameInfo.gameName);
        }
        if (gameInfo != null) {
            // Specific tags take priority; typeTags are the fallback when tags is null or empty.
            if (gameInfo.tags != null && gameInfo.tags.size() > 0) {
                baseInfoLayout.setTags(gameInfo.tags);
            } else {
                baseInfoLayout.setTags(gameInfo.typeTags);
            }
        }
        //游戏内容详情
        if (gameInfo == null) {
            // Without a bean the intent id is used, otherwise the bean's id, which initConfig
            // already copied into gameId.
            detailFragment = GameContentDetailFragment.newInstance(gameInfo, gameId);
        } else {
            detailFragment = GameContentDetailFragment.newInstance(gameInfo, gameInfo.gameId);
        }
        // Once detail has loaded, the welfare and rebate strings are packed into a message with
        // what set to 1 and handed straight to mHandler.handleMessage instead of being queued.
        detailFragment.setOnFragmetListener(new GameContentDetailFragment.OnFragmetListener() {
            @Override
            public void onFragmentAdd(String welfare, String rebate) {
                //游戏详情加载完成后，只要welfare和rebate不为空，就添加福利
                Bundle bundle = new Bundle();
                bundle.putString("welfare", welfare);
                bundle.putString("rebate", rebate);
                Message message = Message.obtain();
                message.what = 1;
                message.setData(bundle);
                mHandler.handleMessage(message);
            }
        });
        fragments.add(detailFragment);
        pageTitles.add("详情");
        detailFragment.setCommentMoreClick(new LayoutNormalGameDetailLayout.IClickMoreListener() {
            @Override
            public void onClick() {
                // The page count decides where comments sit: 4 pages (detail, comment, gift,
                // server) put comments at index 1, 5 pages (with welfare) at index 2, and any
                // other count falls back to 1.
                int size = fragments.size();
                //无福利时评论是第二页，有福利时评论是第三页
                if (size == 4) {
                    setCurrentTab(1);
                } else if (size == 5) {
                    setCurrentTab(2);
                } else {
                    setCurrentTab(1);
                }
            }
        });
        detailFragment.setGoFuliClick(new LayoutNormalGameDetailLayout.IGoFuliListener() {
            @Override
            public void onClick() {
                // Only a 5-page list has welfare at index 1, so other counts ignore the click.
                int size = fragments.size();
                //第一个游戏内容详情，第二个游戏福利，第三个游戏评论，第四个游戏礼包、游戏开服
                if (size == 5) {
                    setCurrentTab(1);
                }
            }
        });
        //游戏福利
        if (gameInfo != null) {
            if (!TextUtils.isEmpty(gameInfo.rebate) && "返利".equals(gameInfo.rebate)) {
                welfareFragment = GameContentWelfareFragment.newInstance(gameInfo, gameId);
                fragments.add(welfareFragment);
                pageTitles.add("福利");
            }
        } else {
            welfareFragment = GameContentWelfareFragment.newInstance(gameInfo, gameId);
            fragments.add(welfareFragment);
            pageTitles.add("福利");
        }
        //评论
        if (gameInfo == null) {
            commentFragment = GameContentCommentFragment.newInstance(gameId);
        } else {
            commentFragment = GameContentCommentFragment.newInstance(gameInfo.gameId);
        }

        fragments.add(commentFragment);
        pageTitles.add("评论");

        // Gift and server pages are added unless a known bean has cpType 24. Example: a null bean
        // gives detail, welfare, comment, gift, server, 5 pages; a bean without 返利 and another
        // cpType gives 4; cpType 24 with 返利 gives 3.
        if ((gameInfo != null && 24 != gameInfo.cpType) || gameInfo == null) {
            //游戏礼包
            if (gameInfo == null) {
                giftFragment = GameContentGiftbackageFragment.newInstance(gameId);
            } else {
                giftFragment = GameContentGiftbackageFragment.newInstance(gameInfo.gameId);
            }
            fragments.add(giftFragment);
            pageTitles.add("礼包");

            //游戏开服
            if (gameInfo == null) {
                serverOpenFragment = GameContentKaiFuFragment.newInstance(gameId);
            } else {
                serverOpenFragment = GameContentKaiFuFragment.newInstance(gameInfo.gameId);
            }
            fragments.add(serverOpenFragment);
            pageTitles.add("开服");
        }
        // Titles and adapter are refreshed once, after the whole list is built, then the intent's
        // tab is selected.
        tabLayout.setTabs(pageTitles);

        pagerAdapter.notifyDataSetChanged();

        setCurrentTab(tabIndex);

    }

    @Override
    public void loadData() {
        // Requests full detail by the bean's id or, without a bean, by the intent id.
        detailProtocol = new ProtocolNormalGameDetail(this, gameInfo == null ? gameId : gameInfo.gameId, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (GameContentFragmentActivity.this != null && !GameContentFragmentActivity.this.isFinishing()) {
                    final NormalGameDetailBean detail = detailProtocol.mNormalGameDetailBean;
                    bottomCommentLayout.setBaseGameInfo(detail);
                    bottomCommentLayout.setGameDetailBean(detail);
                    // The bottom bar reports tab indexes counted without a welfare page; one is
                    // added when the detail has welfare or rebate content, matching the insertion
                    // at index 1, and then the reply input's typing mode is opened.
                    bottomCommentLayout.setOnSelectTabListener(new LayoutGameDetailBottomCommentLayout.OnSelectTabListener() {
                        @Override
                        public void setSelectTab(int tabIndex) {
                            if (!TextUtils.isEmpty(detail.welfareContent) || !TextUtils.isEmpty(detail.rebateContent)) {
                                setCurrentTab(tabIndex + 1);
                            } else {
                                setCurrentTab(tabIndex);
                            }
                            replyLayout.openTypewriting();
                        }
                    });
                    if (detail.tags != null && detail.tags.size() > 0) {
                        baseInfoLayout.setTags(detail.tags);
                    } else {
                        baseInfoLayout.setTags(detail.typeTags);
                    }
                    // Refill from the fetched detail; has_coupon now comes from the server instead
                    // of the default 0.
                    baseInfoLayout.setBaseInfo(detail, detail.has_coupon, showCoupon);
                    gameNameView.setText(detail.gameName);

                    // The activity row shows only when the response includes an activity bean,
                    // whose id is kept as the view tag for the click handler below.
                    activityView.setVisibility(detailProtocol.mGameActivityBean == null ? View.GONE : View.VISIBLE);
                    activityTitleView.setText(detailProtocol.mGameActivityBean == null ? "" : detailProtocol.mGameActivityBean.title);
                    if (detailProtocol.mGameActivityBean != null) {
                        activityView.setTag(detailProtocol.mGameActivityBean.id);
                    }
                    activityTitleView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            StatisticUtil.countGameDetailClick(GameContentFragmentActivity.this, "GameDetailPage", "活动栏");
                            // Parses the id back from the tag, which is set only when an activity
                            // bean was returned.
                            ActivityUtils.startDetailPostActivity(GameContentFragmentActivity.this, Integer.parseInt(activityView.getTag().toString()), 4);
                        }
                    });
                    // A fetched cpType of 24 removes the welfare, gift and server pages and
                    // titles, leaving detail and comment. This applies even if initViews added
                    // them from a null or different bean; the contains checks skip pages that were
                    // never added.
                    if (24 == detail.cpType) {
                        if (fragments.contains(welfareFragment)) {
                            fragments.remove(welfareFragment);
                        }
                        if (fragments.contains(giftFragment)) {
                            fragments.remove(giftFragment);
                        }
                        if (fragments.contains(serverOpenFragment)) {
                            fragments.remove(serverOpenFragment);
                        }
                        if (pageTitles.contains("福利")) {
                            pageTitles.remove("福利");
                        }
                        if (pageTitles.contains("礼包")) {
                            pageTitles.remove("礼包");
                        }
                        if (pageTitles.contains("开服")) {
                            pageTitles.remove("开服");
                        }
                        tabLayout.setTabs(pageTitles);
                        pagerAdapter.notifyDataSetChanged();
                    }
                    // detailProtocol is cleared only when the activity is still running. Otherwise
                    // the reference stays until releaseViews() runs.
                    detailProtocol = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Cached failures are ignored; only a real failure drops the reference.
                if (cache) {
                    return;
                }
                detailProtocol = null;
            }
        });
        detailProtocol.postRequest();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result for this request code, the comment page reloads and the detail page's
        // comment preview is fetched again.
        if (requestCode == 60821 && resultCode == RESULT_OK) {
            try {
                if (commentFragment != null) {
                    commentFragment.loadData(this);
                }
                if (detailFragment != null) {
                    // On success the returned comment list replaces the detail page's list; the
                    // failure callback does nothing, so the old list stays.
                    commentsProtocol = new ProtocolGetGameComments(this, gameId, 0, 2, new ProtocolBaseSignWithCache1.IProtocolListener() {
                        @Override
                        public void onSuccess(int state, String msg, String response) {
                            detailFragment.setCommentList(commentsProtocol.mCommentBean.getCommentList());
                        }

                        @Override
                        public void onFailure(int state, boolean cache, String msg) {
                        }
                    });
                    commentsProtocol.postRequest();
                }
            } catch (Exception e) {
                // Exceptions from either refresh are printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open expression panel and consumes the key; only when the panel is
        // hidden does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && replyLayout.getExpressionLayout().getVisibility() == View.VISIBLE) {
            replyLayout.getExpressionLayout().setVisibility(View.GONE);
            replyLayout.setPFaceTextSelected();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);

        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.activity_base_viewpager_notitle;
    }

    @Override
    public void addFragments() {
        super.addFragments();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String welfare = msg.getData().getString("welfare", null);
        String rebate = msg.getData().getString("rebate", null);
        //已经有福利时不再添加
        if (!(fragments.size() == 5 && fragments.get(1) instanceof GameContentWelfareFragment)
                && (!TextUtils.isEmpty(welfare) || !TextUtils.isEmpty(rebate))) {
            welfareFragment = GameContentWelfareFragment.newInstance(gameInfo, gameId);
            // The welfare fragment and its title are inserted at index 1 in both fragments and pageTitles, so
            // fragment and title indexes stay paired. Everything after them shifts by one, which
            // is why comments become index 2.
            fragments.add(1, welfareFragment);
            pageTitles.add(1, "福利");
            tabLayout.setTabs(pageTitles);
            // With currentIndex reset to -1, no tab is recorded as current when tabIndex is
            // selected again, and the adapter is notified after the lists changed.
            currentIndex = -1;
            setCurrentTab(tabIndex);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String setPageName() {
        return "普通游戏内容页";
    }

    @Override
    public void setSelected(boolean isSelect, int index) {
        if (replyLayout != null) {
            replyLayout.setVisibility(View.GONE);
            IMMUtils.hideSoftInput(this);
            if (replyLayout.getExpressionLayout().getVisibility() == View.VISIBLE) {
                replyLayout.getExpressionLayout().setVisibility(View.GONE);
                replyLayout.setPFaceTextSelected();
            }

        }
        if (bottomCommentLayout != null) {
            bottomCommentLayout.setVisibility(View.VISIBLE);
        }
        tabLayout.setTab(isSelect, index);
        if (isSelect) {
            // For a selected tab the pager moves, that page loads its data lazily, and the
            // statistic label is the page title followed by Tab.
            viewPager.setCurrentItem(index);
            //选中的tab页绑定数据
            fragments.get(index).lazyLoadData(this);
            //评论页面显示回复评论布局
            if (fragments.get(index) instanceof GameContentCommentFragment) {
                replyLayout.setVisibility(View.VISIBLE);
                bottomCommentLayout.setVisibility(View.GONE);
            }
            StatisticUtil.countGameDetailClick(this, pageTitles.get(index) + "Tab", "");
        }
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        if (tabLayout != null) {
            tabLayout.removeAllViews();
            tabLayout = null;
        }
        if (detailFragment != null) {
            detailFragment.clearChildFragments();
            detailFragment = null;
        }
        if (serverOpenFragment != null) {
            serverOpenFragment.clearChildFragments();
            serverOpenFragment = null;
        }
        if (giftFragment != null) {
            giftFragment.clearChildFragments();
            giftFragment = null;
        }
        if (commentFragment != null) {
            commentFragment.clearChildFragments();
            commentFragment = null;
        }

        gameNameView = null;
        if (appBarLayout != null) {
            appBarLayout.removeAllViews();
            appBarLayout = null;
        }
        if (baseInfoLayout != null) {
            baseInfoLayout.removeAllViews();
            baseInfoLayout = null;
        }
        if (detailProtocol != null) {
            detailProtocol = null;
        }
        if (bottomCommentLayout != null) {
            bottomCommentLayout.removeAllViews();
            bottomCommentLayout = null;
        }
        if (replyLayout != null) {
            replyLayout.removeAllViews();
            replyLayout = null;
        }
        if (commentSubmitProtocol != null) {
            commentSubmitProtocol = null;
        }
        gameInfo = null;
        gameId = null;
        titleLayout = null;
        gameIconView = null;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The view references are cleared in releaseViews(), so offset callbacks arriving after that return
        // here.
        if (gameNameView == null || baseInfoLayout == null) {
            return;
        }
        //设置顶部透明样式
        if (Math.abs(i) <= ((LinearLayout.LayoutParams) adContainer.getLayoutParams()).height) {
            if (titleLayout != null) {
                titleLayout.setActionBarLayoutTransparentAndWhiteBtn();
                if (gameIconView != null) {
                    gameIconView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (titleLayout != null) {
                titleLayout.setActionBarLayoutWhiteAndBlackBtn();
                if (gameIconView != null) {
                    gameIconView.setVisibility(View.GONE);
                }
            }
        }
        if (detailFragment != null) {
            // Visible bottom of the collapsing toolbar. Example: bottom 600 with offset -200 gives
            // 400, which is passed to the detail page and, when present, the welfare page.
            int maxHeight = collapsingToolbar.getBottom() + i;
            detailFragment.setBootmView(maxHeight);
        }
        if (welfareFragment != null) {
            int maxHeight = collapsingToolbar.getBottom() + i;
            welfareFragment.setBootmView(maxHeight);
        }
        //当滑动到顶部时，游戏名称不显示
        if (Math.abs(i) <= ((LinearLayout.LayoutParams) adContainer.getLayoutParams()).height) {
            gameNameView.setAlpha(0);
        } else {
            gameNameView.setAlpha(1);
        }
    }

    /**
     * With a URL, shows the container and sets its height to screenWidth*35/72 minus 48dp and the
     * status bar height. Example: width 1080 gives 525; if 48dp is 144px and the status bar is
     * 72px, the height is 309. The URL is loaded into gameIconView, and the title bar starts
     * transparent with white buttons.
     */
    private void setupAdBanner(String adUrl) {
        //应用宣传图
        if (!TextUtils.isEmpty(adUrl)) {
            adContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            int mHeight = DisplayUtils.screenWidth(this) * 35 / 72;
            layoutParams.height = mHeight - DisplayUtils.dip2px(this, 48.0F) - DisplayUtils.getStatusBarHeight(this);

            titleLayout = (LayoutGameDetailTitleLayout) findViewById(R.id.title_layout);
            titleLayout.setActionBarLayoutTransparentAndWhiteBtn();

            gameIconView = (RatioColorFilterImageView) findViewById(R.id.game_item_icon_image);
            GlideImageLoadUtils.displayImage(this, adUrl, gameIconView, GlideImageLoadUtils.getGameIconOptions());
            gameIconView.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

}
