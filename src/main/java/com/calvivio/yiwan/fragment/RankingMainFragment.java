/*
 * Hosts four ranking lists as child fragments under four tabs, plus a contact-service button.
 * addFragments creates one RankingSingleFragment per tab, puts its rank type in the fragment
 * arguments and adds it to the inherited fragments list. The tab views are registered in the same
 * order, so the array index, the tab constant and the list position all match. Tab clicks go
 * through selectTab. setSelected restyles the tab and asks the newly current child to load its
 * data. Child lists call onHide and onShow while scrolling, to slide the service button out of
 * view and back.
 */
package com.calvivio.yiwan.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.fragment.base.BaseFragManagerFragment;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

/**
 * 名称：排行榜主页(排行榜)
 */
public class RankingMainFragment extends BaseFragManagerFragment implements View.OnClickListener {
    //人气榜
    public static final int TAB_RANK_ONE = 0;
    //变态榜
    public static final int TAB_RANK_TWO = 1;
    //修改榜
    public static final int TAB_RANK_THREE = 2;
    //网游榜
    public static final int TAB_RANK_FOUR = 3;

    private TextView tabOne, tabTwo, tabThree, tabFour;//四个Tab标签
    private TextView serviceButton;//联系客服
    private View bottomView;//底部参照view
    // 一级Fragment
    private RankingSingleFragment[] fragments2 = new RankingSingleFragment[4];

    @Override
    public String setPagerName() {
        return "榜单主页Fragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_main_layout;
    }

    @Override
    protected int getContainerId() {
        return R.id.frag_rank_main_framelayout;
    }

    @Override
    public void addFragments() {
        // Index i equals the tab constant, so each switch case picks the rank type for that tab.
        // With a length of four the default branch is not reached; it would leave the type at 0.
        for (int i = 0; i < fragments2.length; i++) {
            int rank_type = 0;
            // 每个Tab对应的榜单类型
            switch (i) {
                case TAB_RANK_ONE:
                    rank_type = 45;
                    break;
                case TAB_RANK_TWO:
                    rank_type = 43;
                    break;
                case TAB_RANK_THREE:
                    rank_type = 65;
                    break;
                case TAB_RANK_FOUR:
                    rank_type = 41;
                    break;
                default:
                    break;
            }
            fragments2[i] = new RankingSingleFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(RankingSingleFragment.EXTRA_RANK_TYPE, rank_type);
            fragments2[i].setArguments(bundle);
            // The list is filled before super.addFragments is called, so the base method runs with
            // all four children already in it.
            fragments.add(fragments2[i]);
        }
        super.addFragments();
    }

    @Override
    public FragmentManager getManager() {
        // Returning the child manager nests the lists under this fragment, which is how
        // RankingSingleFragment reaches this class through getParentFragment.
        return getChildFragmentManager();
    }

    @Override
    protected void initView(View mContentView) {
        super.initView(mContentView);
        bottomView = mContentView.findViewById(R.id.frag_rank_main_bottom_view);
        //标签
        tabOne = (TextView) mContentView.findViewById(R.id.frag_rank_main_tag_rengqi);
        tabOne.setOnClickListener(this);
        tabTwo = (TextView) mContentView.findViewById(R.id.frag_rank_main_tag_xiugai);
        tabTwo.setOnClickListener(this);
        tabThree = (TextView) mContentView.findViewById(R.id.frag_rank_main_tag_biantai);
        tabThree.setOnClickListener(this);
        tabFour = (TextView) mContentView.findViewById(R.id.frag_rank_main_tag_wangyou);
        tabFour.setOnClickListener(this);
        // The order here must match the TAB_RANK_* values: tabOne is position 0 through tabFour at
        // position 3.
        addTabViews(tabOne, tabTwo, tabThree, tabFour);
        //默认显示第一个Tab，人气榜
        selectTab(TAB_RANK_ONE);
        //联系客服
        serviceButton = (TextView) mContentView.findViewById(R.id.service_button);
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到服务中心
                ActivityUtils.startServiceCenterActivity(getContext());
                StatisticUtil.countRankFragmentClick(getContext(), "联系客服");
            }
        });
        // The visibility checks in onHide and onShow rely on this line. Those methods only
        // translate the button and never change its visibility.
        serviceButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Each tab id selects the matching position and records a click under that tab's label.
        switch (view.getId()) {
            case R.id.frag_rank_main_tag_rengqi:
                //人气榜
                selectTab(TAB_RANK_ONE);
                StatisticUtil.countRankFragmentClick(getContext(), "人气榜");
                break;
            case R.id.frag_rank_main_tag_xiugai:
                //变态榜
                selectTab(TAB_RANK_TWO);
                StatisticUtil.countRankFragmentClick(getContext(), "变态榜");
                break;
            case R.id.frag_rank_main_tag_biantai:
                //修改榜
                selectTab(TAB_RANK_THREE);
                StatisticUtil.countRankFragmentClick(getContext(), "修改榜");
                break;
            case R.id.frag_rank_main_tag_wangyou:
                //网游榜
                selectTab(TAB_RANK_FOUR);
                StatisticUtil.countRankFragmentClick(getContext(), "网游榜");
                break;
            default:
                break;
        }
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        tabOne = null;
        tabTwo = null;
        tabThree = null;
        tabFour = null;
    }

    /**
     * Left empty because each child loads its own data, triggered from setSelected when its tab
     * becomes current.
     */
    @Override
    public void loadData(Context context) {

    }

    /**
     * 联系客服按钮隐藏
     */
    public void onHide() {
        if (serviceButton.getVisibility() == View.VISIBLE) {
            //动画
            int bottom = bottomView.getBottom();
            int top = serviceButton.getTop();
            int move = bottom - top;
            ObjectAnimator animator = ObjectAnimator.ofFloat(serviceButton, "translationY", 0f, move);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * 联系客服按钮显示
     */
    public void onShow() {
        if (serviceButton.getVisibility() == View.VISIBLE) {
            //动画
            int bottom = bottomView.getBottom();
            int top = serviceButton.getTop();
            int move = bottom - top;
            // Animates from the same offset back to 0 over 300 ms. getTop and getBottom are not
            // changed by translationY, so move matches the value onHide used.
            ObjectAnimator animator = ObjectAnimator.ofFloat(serviceButton, "translationY", (float) move, 0f);
            animator.setDuration(300);
            animator.start();
        }
    }

    @Override
    public void setSelected(boolean isCur, int position) {
        // Restyles only the tab at position. The current tab gets a fixed highlight color, fake
        // bold and the selected state; otherwise it gets color_49 and normal weight. Data loads
        // only when a tab becomes current.
        super.setSelected(isCur, position);
        switch (position) {
            case TAB_RANK_ONE:
                tabOne.setTextColor(isCur ? Color.parseColor("#ACA086") : getResources().getColor(R.color.color_49));
                tabOne.getPaint().setFakeBoldText(isCur);
                tabOne.setSelected(isCur);
                if (isCur) {
                    //加载数据
                    if (fragments2[TAB_RANK_ONE] != null) {
                        fragments2[TAB_RANK_ONE].lazyLoadData(getContext());
                    }
                }
                break;
            case TAB_RANK_TWO:
                tabTwo.setTextColor(isCur ? Color.parseColor("#ACA086") : getResources().getColor(R.color.color_49));
                tabTwo.getPaint().setFakeBoldText(isCur);
                tabTwo.setSelected(isCur);
                if (isCur) {
                    //加载数据
                    if (fragments2[TAB_RANK_TWO] != null) {
                        fragments2[TAB_RANK_TWO].lazyLoadData(getContext());
                    }
                }
                break;
            case TAB_RANK_THREE:
                tabThree.setTextColor(isCur ? Color.parseColor("#ACA086") : getResources().getColor(R.color.color_49));
                tabThree.getPaint().setFakeBoldText(isCur);
                tabThree.setSelected(isCur);
                if (isCur) {
                    //加载数据
                    if (fragments2[TAB_RANK_THREE] != null) {
                        fragments2[TAB_RANK_THREE].lazyLoadData(getContext());
                    }
                }
                break;
            case TAB_RANK_FOUR:
                tabFour.setTextColor(isCur ? Color.parseColor("#ACA086") : getResources().getColor(R.color.color_49));
                tabFour.getPaint().setFakeBoldText(isCur);
                tabFour.setSelected(isCur);
                if (isCur) {
                    //加载数据
                    if (fragments2[TAB_RANK_FOUR] != null) {
                        fragments2[TAB_RANK_FOUR].lazyLoadData(getContext());
                    }
                }
                break;
            default:
                break;
        }
    }
}
