/*
 * Shows rebate application records for installed games that are flagged abnormal, with a footer
 * list of games and a contact-service button that slides away while the list scrolls down.
 * loadData turns every abnormal installed app into a request entry and posts a composite rebate
 * request; its data listener replaces recordList, which the adapter shares, and fills the footer
 * once. Installed-game callbacks add one game's records through requestApplyRebateList or drop a
 * record by package name, while login, logout and game refresh rerun loadData. The login and
 * installed-game listeners are registered in initView and removed in clearChildFragments.
 */
package com.calvivio.yiwan.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.ApplyRebateAdapter;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.dialog.AlertAccountNoSame;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.protocol.ProtocolApplyRebateList;
import com.calvivio.yiwan.protocol_comp.ProtocolCompRebate;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.widget.LayoutApplyRebateItem;
import com.calvivio.yiwan.widget.LayoutFragmentApplyRebateHeader;

import java.util.ArrayList;

/*
 * <pre>
 * desc : 申请返利Fragment
 * </pre>
 */

public class ApplyRebateFragment extends BaseFragment implements
        InstalledGameObserver.LocalGameChangeListener, UserManager.IOnLogin,UserManager.IOnLoginOut{

    /**
     * Header row given to the adapter; built in initView.
     */
    private LayoutFragmentApplyRebateHeader headerView;
    private LinearLayoutManager layoutManager;
    private ApplyRebateAdapter adapter;
    /**
     * Container inside the adapter footer; loadData inflates one item per game into it.
     */
    private LinearLayout footerContainer;
    private ProtocolApplyRebateList applyRebateRequest;
    /**
     * Footer games; filled only while empty, so later reloads keep the first result.
     */
    private ArrayList<BaseGameInfoBean> gameInfoList = new ArrayList<>();
    /**
     * Backing list shared with the adapter, so changing it and calling notifyDataSetChanged is how
     * rows update.
     */
    private ArrayList<ApplyRebateRecordBean> recordList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Created at field init, so it exists before initView attaches it to the list.
     */
    private HidingScrollListener scrollListener = new ServiceButtonScrollListener(this);
    TextView serviceButton;
    View loadingView;

    /**
     * 加载申请返利记录
     *
     * @param list 待加载的游戏列表
     */
    private synchronized void requestApplyRebateList(ArrayList<ApplyRebateRecordBean> list) {
        // One-slot holder so the anonymous listener can reach the request object, which is only
        // assigned after its constructor returns; onSuccess reads mApplyRateGames from it.
        final ProtocolApplyRebateList[] requestHolder = new ProtocolApplyRebateList[1];
        applyRebateRequest = new ProtocolApplyRebateList(getContext(), list,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        // A failed cache read is ignored; only a failed network request shows the
                        // load-fail view.
                        if (cache) {
                            return;
                        }
                        // Skips UI work once the hosting activity is gone or finishing.
                        if (null != getActivity() && !getActivity().isFinishing()) {
                            showLoadFail();
                        }
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (null != getActivity() && !getActivity().isFinishing()) {
                            // Appends rather than replaces, because this path only adds the
                            // records of a newly installed game to the existing list.
                            recordList.addAll(requestHolder[0].mApplyRateGames);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        requestHolder[0] = applyRebateRequest;
        applyRebateRequest.postRequest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_rebate;
    }

    @Override
    public String setPagerName() {
        return "申请返利";
    }

    @Override
    public void loadData(Context context) {
        // Account check dialog runs only for a logged-in user, before the data request.
        if (UserManager.getInst().isLogined()){
            AlertAccountNoSame alertAccountNoSame = new AlertAccountNoSame(getContext());
            alertAccountNoSame.checkAndShow();
        }

        // Only apps marked isAbnormal become request entries; an empty list is still posted.
        ArrayList<ApplyRebateRecordBean> records = new ArrayList<>();
        for (AppLatestInfo appLatestInfo : InstalledGameObserver.getInst().getLocalAppLatestInfos().values()) {
            if (appLatestInfo.isAbnormal) {
                ApplyRebateRecordBean applyRebateRecordBean = new ApplyRebateRecordBean();
                applyRebateRecordBean.appLatestInfo2applyRebateBean(appLatestInfo);
                records.add(applyRebateRecordBean);
            }
        }
        ProtocolCompRebate compRebate = new ProtocolCompRebate(getContext(), records,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (cache) {
                            return;
                        }
                        if (null != getActivity() && !getActivity().isFinishing()) {
                            showLoadFail();
                        }
                    }

                    // Left empty because results arrive through setOnDataListener below.
                    @Override
                    public void onSuccess(int state, String msg, String response) {

                    }
                });
        compRebate.setOnDataListener(new ProtocolCompRebate.OnDataListener() {
            @Override
            public void onReceiveData(ArrayList<ApplyRebateRecordBean> applyRebateReceiveBeanList, ArrayList<BaseGameInfoBean> baseGameInfoBeanList) {
                if (null != getActivity() && !getActivity().isFinishing()) {
                    // Replaces the whole list, since loadData reruns after login, logout and game
                    // refresh.
                    recordList.clear();
                    recordList.addAll(applyRebateReceiveBeanList);
                    adapter.notifyDataSetChanged();
                    // Footer is built only on the first load with games; the size check keeps
                    // later loads from inflating duplicate rows.
                    if(gameInfoList == null || gameInfoList.size() == 0) {
                        gameInfoList.clear();
                        gameInfoList.addAll(baseGameInfoBeanList);
                        for (int i = 0; i < gameInfoList.size(); i++) {
                            LayoutApplyRebateItem child = (LayoutApplyRebateItem) LayoutInflater.from(getContext()).
                                    inflate(R.layout.layout_fragment_apply_rebate_item, null, false);
                            // Each footer row gets its game and position, e.g. the third game gets
                            // index 2.
                            child.setData(gameInfoList.get(i), i);
                            footerContainer.addView(child);
                        }

                        adapter.notifyDataSetChanged();
                    }
                    // Loading is hidden only here; a network failure shows the load-fail view
                    // instead.
                    hideLoading();
                }
            }
        });
        compRebate.postRequest();
    }


    @Override
    protected void initView(View view) {
        // Hooks up the base class loading view before the list is set up.
        addLoadingView(view, R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ApplyRebateAdapter(getContext(), recordList);
        recyclerView.setAdapter(adapter);
        // Inflated against recyclerView without attaching, so it gets the list's layout params but
        // is added by the adapter.
        headerView = (LayoutFragmentApplyRebateHeader)
                LayoutInflater.from(getContext()).inflate(R.layout.layout_fragment_apply_rebate_header, recyclerView, false);
        adapter.setHeaderView(headerView);

        // Footer layout holds ll_footer_container, which loadData fills later.
        LinearLayout footerView = (LinearLayout)
                LayoutInflater.from(getContext()).inflate(R.layout.layout_apply_rebate_service, recyclerView, false);
        footerContainer = (LinearLayout) footerView.findViewById(R.id.ll_footer_container);
        adapter.setFooterView(footerView);

        // Registered here and removed in clearChildFragments; both login and logout trigger a full
        // reload.
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
        InstalledGameObserver.getInst().addLocalApkUpdateObserver(this);
        recyclerView.addOnScrollListener(scrollListener);

        // ServiceButtonScrollListener measures the button's slide from this view's bottom, so it
        // must be set before any scroll.
        loadingView = view.findViewById(R.id.loading_view);
        serviceButton = (TextView) view.findViewById(R.id.tv_open_service);
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(getContext());
                StatisticUtil.countHomeClickUdplus(getContext(), "联系客服");
            }
        });
        serviceButton.setVisibility(View.VISIBLE);
    }


    /**
     * Retry shows loading again and reruns the full load.
     */
    @Override
    protected void retryLoad() {
        super.retryLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
        InstalledGameObserver.getInst().removeLocalApkUpdateObserver(this);
    }

    @Override
    public void onUpdate(AppLatestInfo info) {
    }

    /**
     * Shares the fragment monitor with requestApplyRebateList, so a check and its request do not
     * interleave with another callback.
     */
    @Override
    public void onAdd(AppLatestInfo info) {
        synchronized (this) {
            // A package already in recordList is not requested again.
            for (ApplyRebateRecordBean bean : recordList) {
                if (bean.pkgName.equals(info.pkgName)) {
                    return;
                }
            }
            if (info.isAbnormal) {
                ApplyRebateRecordBean applyRebateRecordBean = new ApplyRebateRecordBean();
                applyRebateRecordBean.appLatestInfo2applyRebateBean(info);
                ArrayList<ApplyRebateRecordBean> records = new ArrayList<>();
                records.add(applyRebateRecordBean);
                requestApplyRebateList(records);
            }
        }
    }

    @Override
    public void onDelete(AppLatestInfo info) {
        synchronized (this) {
            // Removes only the first record with this package name and stops.
            for (int i = 0; i < recordList.size(); i++) {
                if (recordList.get(i).pkgName.equals(info.pkgName)) {
                    recordList.remove(i);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onLogined() {
        // 登录成功后刷新申请返利列表
        loadData(getContext());
    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLoginOut() {
        loadData(getContext());
    }

    @Override
    public void onRefreshGame() {
        synchronized (this) {
            loadData(getContext());
        }
    }

    /**
     * Toggles a view after enough scroll in one direction: while visible it sums downward dy,
     * while hidden upward dy, and fires when the sum passes 20 px. The check runs before adding
     * the current dy, so the toggle lands one event late: visible, dy 15 then 10 gives 25, and
     * onHide runs on the next call. As an inner class, subclasses need an enclosing fragment
     * instance.
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        private static final int HIDE_THRESHOLD = 20;
        private int scrollDistance = 0;
        private boolean visible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (scrollDistance > HIDE_THRESHOLD && visible) {
                onHide();
                visible = false;
                scrollDistance = 0;
            } else if (scrollDistance < -HIDE_THRESHOLD && !visible) {
                onShow();
                visible = true;
                scrollDistance = 0;
            }

            // Scroll against the toggling direction is not subtracted; the sum only resets when
            // the state flips.
            if (visible && dy > 0 || (!visible && dy < 0)) {
                scrollDistance += dy;
            }
        }

        public abstract void onHide();
        public abstract void onShow();
    }
}
