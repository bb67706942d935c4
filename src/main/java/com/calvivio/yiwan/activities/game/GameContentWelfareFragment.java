/*
 * Shows a game's welfare and rebate text in a list, along with a contact-service button that
 * slides out of view while the list scrolls down and slides back when it scrolls up. initView
 * reads the game info and id from the fragment arguments and wires the views. loadData then sends
 * one detail request. Its callback either fills a fresh adapter or shows an empty or failed state.
 * retryLoad shows the loading state again and repeats the same request.
 */
package com.calvivio.yiwan.activities.game;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterGameContentWelfare;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolNormalGameDetail;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

public class GameContentWelfareFragment extends BaseFragment {

    /**
     * 详情界面的游戏信息
     */
    private BaseGameInfoBean gameBaseInfo;
    private String gameId;

    private ProtocolNormalGameDetail detailProtocol;

    private AdapterGameContentWelfare welfareAdapter;
    private RecyclerView recyclerView;

    View loadingView;
    TextView serviceButton;

    /**
     * Hides the button by moving it down by the gap between its own top and the bottom of the
     * loading view, then animates it back to zero on show.
     */
    private HidingScrollListener scrollListener = new HidingScrollListener() {
        @Override
        public void onHide() {
            if (serviceButton != null && serviceButton.getVisibility() == View.VISIBLE) {
                int top = serviceButton.getTop();
                int bottom = loadingView.getBottom();
                // For example, if the button's top is 900 and the loading view's bottom is 1000,
                // the button slides down 100 px over 200 ms, so its top lands on the loading
                // view's bottom edge.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(serviceButton, "translationY", 0, bottom - top);
                animator1.setDuration(200);
                animator1.start();
            }
        }

        @Override
        public void onShow() {
            if (serviceButton.getVisibility() == View.VISIBLE) {
                int top = serviceButton.getTop();
                int bottom = loadingView.getBottom();

                ObjectAnimator animator1 = ObjectAnimator.ofFloat(serviceButton, "translationY", bottom - top, 0);
                animator1.setDuration(300);
                animator1.start();
            }
        }

    };

    /**
     * 初始化并创建对象
     *
     * @param gameBaseInfo 基本信息
     * @return 该fragment的实例
     */
    public static GameContentWelfareFragment newInstance(BaseGameInfoBean gameBaseInfo, String gameId) {
        // The keys written here must match the ones initView reads back; a fragment created
        // without these arguments fails there on getArguments().
        GameContentWelfareFragment fragment = new GameContentWelfareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_game_base", gameBaseInfo);
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 加载游戏详情
     */
    @Override
    public void loadData(Context context) {
        // When the game info bean is present, its gameId wins over the separately passed id, which
        // is only used when the bean is null.
        detailProtocol = new ProtocolNormalGameDetail(context, gameBaseInfo == null ? gameId : gameBaseInfo.gameId, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                // The callback may arrive after the page has closed, so the result is dropped when
                // there is no context or the host activity is finishing; the cast assumes the host
                // is an Activity.
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {

                    String rebateContent = detailProtocol.mNormalGameDetailBean.rebateContent;
                    String welfareContent = detailProtocol.mNormalGameDetailBean.welfareContent;
                    boolean isOffShelf = detailProtocol.mNormalGameDetailBean.isOffShelf;

                    // The empty state appears only when both texts are empty; if either one has
                    // content, the adapter is built and receives both.
                    if (TextUtils.isEmpty(rebateContent) && TextUtils.isEmpty(welfareContent)) {
                        showNoData("暂无福利");
                    } else {
                        welfareAdapter = new AdapterGameContentWelfare(getContext(), welfareContent, rebateContent, isOffShelf);
                        recyclerView.setAdapter(welfareAdapter);
                        hideLoading();
                    }
                    // The finished request object is released so it is not kept between loads.
                    detailProtocol = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    // A cache-related failure is ignored and leaves the current loading state on
                    // screen; only a real failure shows the failure view.
                    if (cache)
                        return;

                    showLoadFail();
                    detailProtocol = null;
                }
            }

        });
        detailProtocol.postRequest();

    }

    /**
     * Replaces the button's layout params with a bottom margin of the given height plus 65 dp; for
     * example, a height of 100 px plus 65 dp converted to 130 px gives a 230 px margin.
     */
    public void setBootmView(int height) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, height + DisplayUtils.dip2px(getContext(), 65));

        if (serviceButton != null) {
            serviceButton.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initView(View view) {
        addLoadingView(view, R.id.rl_loading);
        loadingView = view.findViewById(R.id.rl_loading);
        // table需要用的基本信息
        gameBaseInfo = (BaseGameInfoBean) this.getArguments().getSerializable("extra_game_base");
        gameId = this.getArguments().getString("gameId");
        serviceButton = view.findViewById(R.id.tv_service);
        // The button starts visible, and both scroll callbacks only move it while it is visible.
        serviceButton.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.rv_welfare);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(getContext());
                StatisticUtil.countGameDetailClick(getContext(), "联系客服", "");
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void retryLoad() {
        // Shows the loading view before reissuing the request, so the failure view does not stay
        // up while the retry runs.
        super.retryLoad();
        showLoading();
        loadData(getContext());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welfare;
    }

    @Override
    public String setPagerName() {
        return "普通游戏详情-福利";
    }

    /**
     * Scroll distance is only counted in the direction that would flip the current state: downward
     * while the controls are shown, upward while they are hidden. For example, while the controls
     * are visible, scrolling 15 px down and then 10 px up leaves the total at 15, because the
     * upward scroll is not counted. Another 10 px down brings it to 25.
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        private static final int HIDE_THRESHOLD = 20;
        private int scrolledDistance = 0;
        private boolean controlsVisible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The threshold check runs before this event's dy is added, so the toggle fires on the
            // first event after the total passes 20, whatever that event's own dy is. The counter
            // resets on each toggle.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();
    }
}
