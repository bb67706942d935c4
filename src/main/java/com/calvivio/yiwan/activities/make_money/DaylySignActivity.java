/*
 * Shows a daily sign-in screen: a paged strip of day cells, reward task slots and a sign button,
 * with a title bar that changes style on scroll. initView wires the views and listeners, and
 * loadData posts a task request whose response SignInfoListener parses. That listener fills
 * signPages and the package-visible view fields, then selects page 5. Signing goes through
 * SignButtonClickListener to receiveReward, which posts a reward claim and on success calls
 * loadData again so the screen shows the new state. The index 5 used by the indicator and the next
 * button matches the six pages SignInfoListener builds.
 */
package com.calvivio.yiwan.activities.make_money;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.DailySignAdapter;
import com.calvivio.yiwan.bean.DailySignBean;
import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetNewerTask;
import com.calvivio.yiwan.protocol.ProtocolGetReward;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.CustomScrollView;
import com.calvivio.yiwan.widget.BannerIndexIndicator;

import java.util.ArrayList;
import java.util.List;

public class DaylySignActivity extends BaseLoadingActivity {

    private BannerIndexIndicator indicator;
    private CustomScrollView scrollView;
    /**
     * Scroll offset in pixels at which the title bar switches to its opaque look; set in initView.
     */
    private float scrollThreshold = 0;
    private View titleBar;
    /**
     * Package-visible so SignInfoListener can notify it after refilling signPages.
     */
    DailySignAdapter adapter;

    /**
     * Claims the reward for task; watchedAD tells the request whether the reward video was
     * watched. The request is posted before the loading dialog is shown, and both callbacks check
     * isFinishing so a closed screen is not touched.
     */
    final void receiveReward(final NewerTaskBean task, boolean watchedAD) {
        ProtocolGetReward protocolGetReward = new ProtocolGetReward(this, task.id, watchedAD, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!DaylySignActivity.this.isFinishing()) {
                    // Marks the local task as claimed before the reload replaces the data.
                    task.available = true;
                    task.receive = true;
                    closeDlgLoading();
                    ToastUtils.showLongToast(DaylySignActivity.this, msg);
                    // Reloads sign data so the button, day cells and counts reflect the claim.
                    loadData();
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!DaylySignActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.showLongToast(DaylySignActivity.this, msg);
                }
            }
        });
        protocolGetReward.postRequest();
        showDloLoading("加载中...");
    }

    /**
     * Pages of day cells for the ViewPager, six cells each; shared with the adapter, then cleared
     * and rebuilt by SignInfoListener on each successful load.
     */
    List<List<DailySignBean>> signPages = new ArrayList<>();

    @Override
    protected void initView() {
        // Scales a 320-unit height from a 720-wide design to the screen width, then subtracts the
        // pixels DisplayUtils.dip2px gives for 48; on a 1080-pixel-wide screen the first term is
        // 1080 / 720 * 320 = 480.
        scrollThreshold = DisplayUtils.screenWidth(this) / 720f * 320 - DisplayUtils.dip2px(this, 48);

        titleBar = findViewById(R.id.home_action_bar_layout);
        ImageView back = findViewById(R.id.btn_back_white);
        back.setImageResource(R.mipmap.ic_my_money_info_activity_image_14a);
        back.setOnClickListener(v -> finish());

        tvCumulativeSign = findViewById(R.id.tv_cumulative_sign);
        signButton = findViewById(R.id.btn_sign);
        viewPager = findViewById(R.id.sign_vp);
        refreshLayout = findViewById(R.id.refresh_layout);

        adapter = new DailySignAdapter(this, signPages);
        scrollView = findViewById(R.id.scroll_view);

        viewPager.setAdapter(adapter);
        indicator = findViewById(R.id.indicator_daily_sign);
        indicator.setBackgroundColor(getResources().getColor(R.color.white));
        indicator.setIndicator(Color.parseColor("#BFBFBF"), Color.parseColor("#FF6932"), 6, 4, 6);
        // Starts on index 5, the last of the six pages SignInfoListener builds, which holds today.
        indicator.setCurrentIndex(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        findViewById(R.id.iv_preview_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
        findViewById(R.id.iv_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5 is the last page index, so the button stops at the page containing today.
                if (viewPager.getCurrentItem() < 5) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        refreshLayout.setRefreshing(false);

        scrollView.setOnCustomScrollListener(new CustomScrollView.OnCustomScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                // At or past the threshold the bar turns white with a dark back icon and title;
                // above it the bar is transparent with white ones, so it reads on either
                // background.
                if (y >= scrollThreshold) {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                    ((ImageView) findViewById(R.id.btn_back_white)).setImageResource(R.drawable.ic_my_money_info_activity_image_93);
                    ((TextView) findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.my_money_info_activity_text_color));
                } else {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    ((ImageView) findViewById(R.id.btn_back_white)).setImageResource(R.mipmap.ic_my_money_info_activity_image_14a);
                    ((TextView) findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * Package-visible because SignInfoListener writes to these views directly.
     */
    ViewPager viewPager;
    SwipeRefreshLayout refreshLayout;
    ImageView signButton;
    TextView tvCumulativeSign;

    @Override
    public void loadData() {
        super.loadData();
        // SignInfoListener parses the response, fills the views and ends the swipe refresh on
        // either outcome.
        ProtocolGetNewerTask protocolGetNewerTask = new ProtocolGetNewerTask(this, "1", new SignInfoListener(this));
        protocolGetNewerTask.postRequest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dayly_sign;
    }

    @Override
    protected void setupContent() {
        setActionBarLayoutVisibility(View.GONE);
    }

    @Override
    public String setPagerName() {
        return "每日签到";
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.daily_sign_root_view;
    }
}
