/*
 * Hosts a two-page pager of download lists (in progress and finished) whose tab labels show live
 * counts, and passes incoming download requests to the high-speed download manager. addFragments
 * puts the two fragments into mFragments in tab order, and initViews then wires listeners on those
 * same instances, so it depends on addFragments having run first. startDownloadFromIntent reads
 * the intent extras and, depending on "from", starts one of three kinds of task; the manager's
 * tab-change callback moves the pager to the tab it names. Each fragment reports its item count
 * back through its listener, and those callbacks rewrite the matching tab label.
 */
package com.calvivio.yiwan.activities;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.fragment.DownloadedFragment;
import com.calvivio.yiwan.fragment.DownloadingFragment;
import com.calvivio.yiwan.manager.HightSpeedDownloadManager;
import com.calvivio.yiwan.utils.CommonHelper;

import org.json.JSONObject;

public class DownloadManagerActivity extends BaseFragPagerActivity implements View.OnClickListener, DownloadingFragment.OnDownloadingListener,
        DownloadedFragment.OnDownloadedListener {

    /**
     * Tab indices follow the order in which addFragments adds the pages, so 0 is the downloading
     * list and 1 the downloaded list.
     */
    public static final int TAB_DOWNLOADING = 0;
    public static final int TAB_DOWNLOADED = 1; // 已下载列表

    private TextView mDownloadingTv;
    private TextView mDownloadedTv;
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;
    /**
     * Index of the last selected tab; setSelected uses it as the start position of the slide
     * before overwriting it.
     */
    private int nCurrentTab;

    /**
     * These extras are copied from the intent by startDownloadFromIntent and are overwritten each
     * time it runs.
     */
    private String gameId;
    private String url;
    private String pkg;
    private String poJieGameJson;
    private int from;

    @Override
    public String setPageName() {
        return "下载管理界面";
    }

    @Override
    protected void initTitle() {
        setTitle("下载管理");
        super.initTitle();
    }

    @Override
    public void addFragments() {
        super.addFragments();
        downloadingFragment = new DownloadingFragment();
        downloadedFragment = new DownloadedFragment();
        // Adding order matters: switchTab and the TAB_ constants address pages by this position.
        mFragments.add(downloadingFragment);
        mFragments.add(downloadedFragment);
    }

    @Override
    public void initConfig() {
        super.initConfig();
    }

    @Override
    public void initViews() {
        super.initViews();
        mDownloadingTv = (TextView) findViewById(R.id.downloading_tab_tv);
        mDownloadedTv = (TextView) findViewById(R.id.downloaded_tab_tv);

        mDownloadingTv.setOnClickListener(this);
        mDownloadedTv.setOnClickListener(this);

        // Registering here sends count changes from both lists to onDownloadingChange and
        // onDownloadedChange.
        downloadingFragment.setOnDownloadingListener(this);
        downloadedFragment.setOnDownloadedListener(this);
        setTabViews(mDownloadingTv, mDownloadedTv);

        // Runs only after the tabs and listeners are in place, because the manager's callback
        // calls switchTab.
        startDownloadFromIntent();
    }

    /**
     * Chooses a task type by "from": the game id, url and package triple; a bare url; or a game
     * bean built from the JSON string. A "from" equal to none of the three constants starts
     * nothing, and a missing extra reads as 0. Every exception is caught and only printed, so a
     * bad extra never closes the screen.
     */
    private void startDownloadFromIntent() {
        try {
            from = getIntent().getIntExtra("from", 0);
            gameId = getIntent().getStringExtra("game_id");
            url = getIntent().getStringExtra("url");
            pkg = getIntent().getStringExtra("pkg");
            poJieGameJson = getIntent().getStringExtra("po_jie_game");

            if (from == WelcomeActivity.FROM_HIGHT_SPEED_DOWNLOAD) {
                HightSpeedDownloadManager.getInstance().addHighSpeedDownloadTask(DownloadManagerActivity.this, mHandler, gameId, url, pkg, new HightSpeedDownloadManager.OnTabChangeListenner() {
                    @Override
                    public void onTabChange(int tab) {
                        switchTab(tab);
                    }
                });

            } else if (from == WelcomeActivity.FROM_BROSER) {
                HightSpeedDownloadManager.getInstance().addHighSpeedDownloadTaskJustUrl(DownloadManagerActivity.this, mHandler, url, new HightSpeedDownloadManager.OnTabChangeListenner() {
                    @Override
                    public void onTabChange(int tab) {
                        switchTab(tab);
                    }
                });

            } else if (from == WelcomeActivity.FROM_PO_JIE_BAN) {
                // This inner catch means a malformed JSON string abandons only this branch.
                try {
                    HightSpeedDownloadManager.getInstance().addHighSpeedDownloadPoJie(DownloadManagerActivity.this, mHandler, new BaseGameInfoBean(new JSONObject(poJieGameJson)), new HightSpeedDownloadManager.OnTabChangeListenner() {
                        @Override
                        public void onTabChange(int tab) {
                            switchTab(tab);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_download_manager;
    }

    @Override
    public void onClick(View v) {
        // Maps each tab label to its page index; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.downloading_tab_tv:
                switchTab(TAB_DOWNLOADING);
                break;
            case R.id.downloaded_tab_tv:
                switchTab(TAB_DOWNLOADED);
                break;
        }
    }

    @Override
    public void onDownloadedChange(int count) {
        // Guard for a count update arriving after releaseViews has cleared the label.
        if (mDownloadedTv != null) {
            mDownloadedTv.setText("已下载(" + count + ")");
        }
    }

    @Override
    public void onDownloadingChange(int count) {
        if (mDownloadingTv != null) {
            mDownloadingTv.setText("下载中(" + count + ")");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startDownloadFromIntent();
    }

    @Override
    // 记录当前tab；位移动画未作用于任何视图
    public void setSelected(boolean fromUser, int index) {
        super.setSelected(fromUser, index);
        int screenWidht = CommonHelper.getScreenWidth(this);
        int animationtWidth = screenWidht / 2;
        // Each tab is half the screen wide; with a 1080-pixel screen, moving from tab 0 to tab 1
        // gives x positions 0 to 540.
        Animation myAnimation = new TranslateAnimation(nCurrentTab * animationtWidth, index * animationtWidth, 0, 0);
        // Updated only after the animation bounds are built, so the old index is still the start
        // point.
        nCurrentTab = index;
        myAnimation.setDuration(300);
        myAnimation.setFillAfter(true);
    }

    @Override
    protected void releaseViews() {
        // Clearing the click listeners and label references lets the null checks in the count
        // callbacks skip late updates.
        super.releaseViews();
        if (null != mDownloadingTv) {
            mDownloadingTv.setOnClickListener(null);
            mDownloadingTv = null;
        }
        if (null != mDownloadedTv) {
            mDownloadedTv.setOnClickListener(null);
            mDownloadedTv = null;
        }
    }
}
