/*
 * Shows the openings for one day, today when the "type" argument is 0 and tomorrow when it is 1.
 * The day's list of hours feeds a time tab strip and a pager with one KaiFuTimeFragment per hour.
 * initView must run first, because it reads type and wires the strip. loadData then requests the
 * hours, and on success fills timeList and the base class's fragments in the same order, so tab
 * position i is hour timeList.get(i). Half a second later it selects a tab. setSelected keeps the
 * strip, the pager and the child's lazy load in step.
 */
package com.calvivio.yiwan.fragment.kaifukaice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.fragment.base.BaseListFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetKaiFuTime;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.widget.KaiFuKaiCeTimeLayout;

import java.util.ArrayList;

public class FragmentKaifuTodayAndTomorrow extends BaseListFragment {

    private ProtocolGetKaiFuTime protocol;
    private KaiFuKaiCeTimeLayout timeLayout;

    /**
     * 标题类型
     */
    private int type = 0;// 0.今日开服 1.明日开服

    /**
     * Hours returned by the server, kept in response order; list index equals tab and pager
     * position.
     */
    private ArrayList<Integer> timeList = new ArrayList<Integer>();

    /**
     * 初始化选中的钟点（当前的钟点）
     */
    private int selectedHour;

    @Override
    public FragmentManager getManager() {
        return getChildFragmentManager();
    }

    @Override
    public void loadData(final Context context) {
        // The request's day parameter is type + 1, so today sends 1 and tomorrow sends 2.
        protocol = new ProtocolGetKaiFuTime(getContext(), type + 1, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Cleared before filling so a repeated load replaces the hours instead of
                // appending to them.
                timeList.clear();
                timeList.addAll(protocol.mTimeList);
                timeLayout.setTimes(timeList);
                if (timeList.size() == 0) {
                    showNoData("暂无数据");
                } else {
                    // The search runs forward first, so a later hour is preferred over an earlier
                    // one. Example: hour 14 with [10, 12, 20] climbs to 20. With [10, 12] it
                    // climbs to 23, then walks back down to 12.
                    selectedHour = CommonHelper.getTimeHours();
                    // 向后查找最近的有数据的钟点
                    while (!timeList.contains(selectedHour) && selectedHour < 23) {
                        selectedHour++;
                    }
                    // 向前查找最近的有数据的钟点
                    while (!timeList.contains(selectedHour) && selectedHour > 0) {
                        selectedHour--;
                    }
                    // Children get 7 for today and 8 for tomorrow; KaiFuTimeFragment labels type 8
                    // as tomorrow.
                    int fragmentType = type == 0 ? 7 : 8;
                    for (int time : timeList) {
                        KaiFuTimeFragment fragment = new KaiFuTimeFragment();
                        Bundle args = new Bundle();
                        args.putInt(KaiFuTimeFragment.EXTRA_TYPE, fragmentType);
                        args.putInt(KaiFuTimeFragment.EXTRA_TIME, time);
                        fragment.setArguments(args);
                        // Added in timeList order, one per hour, which keeps the pager aligned
                        // with the strip.
                        fragments.add(fragment);
                    }
                    adapter.notifyDataSetChanged();
                    // Tab selection and hideLoading run 500 ms later on mHandler, so the loading
                    // view stays up until a tab is chosen.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 选中第一个fragment，或者当前
                            if (type == 0) {
                                // Today opens on the chosen hour's position; tomorrow always opens
                                // on the first hour.
                                int selectedIndex = timeList.indexOf(selectedHour);
                                selectTab(selectedIndex);
                            } else {
                                selectTab(0);
                            }
                            hideLoading();
                        }
                    }, 500);
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showLoadFail();
                // Only the failure path clears protocol; the success path leaves it set.
                protocol = null;
            }
        });
        protocol.postRequest();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaifudelivery_layout;
    }

    @Override
    public String setPagerName() {
        return "开服开测列表";
    }

    @Override
    public void setSelected(boolean isSelected, int position) {
        // The strip highlight follows every call, but only a selection also moves the pager and
        // asks that child to load through lazyLoadData.
        timeLayout.setTab(isSelected, position);
        if (isSelected) {
            viewPager.setCurrentItem(position);
            fragments.get(position).lazyLoadData(getContext());
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Bundle.getInt returns 0 for a missing key, so an absent argument means today.
        type = getArguments().getInt("type");
        addLoadingView(rootView, R.id.loading_layout);
        timeLayout = (KaiFuKaiCeTimeLayout) rootView.findViewById(R.id.kaifu_kaice_time_layout);
        timeLayout.setOnTabSeletedListener(new KaiFuKaiCeTimeLayout.OnTabSeletedListener() {

            @Override
            public void onSeletedTab(int position) {
                // Taps on the strip go through selectTab, the same path used for the initial
                // selection.
                selectTab(position);
            }
        });
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // A retry shows the loading view and repeats the whole hours request.
        showLoading();
        loadData(getActivity());
    }

    @Override
    protected void clearChildFragments() {
        // Releases the view and list references; after this, timeList is null.
        super.clearChildFragments();
        protocol = null;
        if (timeLayout != null) {
            timeLayout.removeAllViews();
            timeLayout = null;
        }
        if (timeList != null) {
            timeList.clear();
            timeList = null;
        }
    }
}
