/*
 * Hosts two child fragments, one per tab, in a container managed by the child fragment manager,
 * and animates a floating service button. The order of the fragments added in addFragments must
 * match TAB_RANK_ONE and TAB_RANK_TWO, so index 0 shows AppActivityFragment and index 1 shows
 * GameActivityFragment. Tab clicks go to selectTab, and setSelected restyles each tab's text for
 * the chosen position. A child list calls onHide and onShow while it scrolls, which slides the
 * service button between its laid-out spot and the header's bottom edge.
 */
package com.calvivio.yiwan.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.fragment.base.BaseFragManagerFragment;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

public class ActivityFragment extends BaseFragManagerFragment implements View.OnClickListener {

    /**
     * These tab indices are also positions in the fragments list filled by addFragments.
     */
    public static final int TAB_RANK_ONE = 0;
    public static final int TAB_RANK_TWO = 1;
    private TextView tabRankOne, tabRankTwo;
    private View headerView;
    private TextView serviceButton;

    private AppActivityFragment appActivityFragment;
    private GameActivityFragment gameActivityFragment;

    @Override
    public String setPagerName() {
        return "榜单主页Fragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    protected int getContainerId() {
        return R.id.fr_activity_container;
    }

    @Override
    public void addFragments() {
        appActivityFragment = new AppActivityFragment();
        gameActivityFragment = new GameActivityFragment();
        // The order of these two adds fixes which tab index shows which child.
        fragments.add(appActivityFragment);
        fragments.add(gameActivityFragment);
        super.addFragments();
    }

    @Override
    public FragmentManager getManager() {
        // The child manager keeps the tab pages nested under this fragment's lifecycle.
        return getChildFragmentManager();
    }

    @Override
    public void loadData(Context context) {

    }

    @Override
    public void onClick(View v) {
        // Each tab also logs a click with its label, and ids other than these two are ignored.
        switch (v.getId()) {
            case R.id.tv_rank_one:
                selectTab(TAB_RANK_ONE);
                StatisticUtil.countRankFragmentClick(getContext(), "人气榜");
                break;
            case R.id.tv_rank_two:
                selectTab(TAB_RANK_TWO);
                StatisticUtil.countRankFragmentClick(getContext(),"变态榜");
                break;
        }
    }

    public void onHide() {
        if(serviceButton.getVisibility() == View.VISIBLE) {
            // This is the offset from the button's laid-out top to the header's bottom. For
            // example, a header bottom of 120 and a button top of 900 give -780, which lifts the
            // button 780 px so its top meets the header edge. getTop ignores translation, so the
            // value stays the same during and after the animation.
            int initTranslationY = headerView.getBottom() - serviceButton.getTop();
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(serviceButton, "translationY", 0, initTranslationY);
            animator.setDuration(200);
            animator.start();
        }
    }

    public void onShow() {
        if(serviceButton.getVisibility() == View.VISIBLE) {
            // 隐藏的时候的TranslationY的差值
            int initTranslationY = headerView.getBottom() - serviceButton.getTop();
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(serviceButton, "translationY", initTranslationY, 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    @Override
    public void setSelected(boolean isSelected, int position) {
        // The tab at the given position gets #ACA086 and fake bold when selected, or the default
        // tab color and normal weight when not.
        super.setSelected(isSelected, position);
        switch (position) {
            case TAB_RANK_ONE:
                tabRankOne.setTextColor(isSelected ? Color.parseColor("#ACA086")
                        : getResources().getColor(R.color.tab_default_color));
                tabRankOne.getPaint().setFakeBoldText(isSelected);
                StatisticUtil.countActivityFragmentClick(getActivity(), "app活动");
                break;
            case TAB_RANK_TWO:
                tabRankTwo.setTextColor(isSelected ? Color.parseColor("#ACA086")
                        : getResources().getColor(R.color.tab_default_color));
                tabRankTwo.getPaint().setFakeBoldText(isSelected);
                StatisticUtil.countActivityFragmentClick(getActivity(), "游戏活动");
                break;
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        headerView = rootView.findViewById(R.id.rl_header);
        tabRankOne = rootView.findViewById(R.id.tv_rank_one);
        tabRankTwo = rootView.findViewById(R.id.tv_rank_two);
        tabRankOne.setOnClickListener(this);
        tabRankTwo.setOnClickListener(this);
        // The tabs are passed in the same order as the fragment list.
        addTabViews(tabRankOne, tabRankTwo);
        serviceButton = rootView.findViewById(R.id.tv_service_button);
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(getContext());
                StatisticUtil.countRankFragmentClick(getContext(), "联系客服");
            }
        });
        // The button starts visible, and onHide and onShow animate only while it is VISIBLE.
        serviceButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        tabRankOne = null;
        tabRankTwo = null;
    }

}
