/*
 * The body of the game search screen, which switches between a main layout, a remind layout, a
 * result view, a loading layout and a no-network view. setMainLayoutView, setRemindLayoutView and
 * setRusultView each set the visibility of all five for one state, then pass data and the shared
 * mOnClickItemListener to the child that is shown. setOnClickItemListener therefore has to be
 * called before those methods. On activity destroy every reference is set to null, so none of the
 * view methods may run after that.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;

import java.util.ArrayList;

/**
 * @desc 搜索界面主体
 */
public class LayoutSearchMainBody extends RelativeLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private LayoutSearchMainBodyMainLayout mMainLayout;
    private LayoutSearchMainBodyRemind mRemindView;
    private LayoutSearchResultView mRsultView;
    private LoadingLayout mLayoutLoading;
    private LayoutSearchNoNetwordView mLayoutSearchNoNetwordView;
    private OnClickItemListener mOnClickItemListener;

    public LayoutSearchMainBody(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        // Registers for the activity's destroy callback, which drops every child and listener
        // reference.
        ExitActivityObserver.getInst().addExitActivityObserverAction(context,this);

    }

    public void hideNotNetwordView() {
        // Changes only the no-network view; the other children keep their visibility.
        mLayoutSearchNoNetwordView.setVisibility(GONE);
    }

    public void hieLoadingView() {
        // Used by every state method to clear the loading layout.
        mLayoutLoading.setVisibility(GONE);
    }

    @Override
    public void onActivityDestory() {
        mMainLayout = null;
        mRemindView = null;
        mRsultView = null;
        mLayoutLoading = null;
        mLayoutSearchNoNetwordView = null;
        mOnClickItemListener = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMainLayout = (LayoutSearchMainBodyMainLayout) findViewById(R.id.layout_search_main_main_layout);
        mRemindView = (LayoutSearchMainBodyRemind) findViewById(R.id.layout_search_main_remind);
        mRsultView = (LayoutSearchResultView) findViewById(R.id.layout_search_main_result);
        mLayoutLoading = (LoadingLayout) findViewById(R.id.layout_loading);
        mLayoutSearchNoNetwordView = (LayoutSearchNoNetwordView) findViewById(R.id.layout_no_network);

    }

    /**
     * Shows the loading layout over whatever is already visible, without hiding the other
     * children.
     */
    public void setLoadingView() {
        mLayoutLoading.setVisibility(VISIBLE);
    }

    public void setMainLayoutView(ArrayList<BaseGameInfoBean> downloadBeanArrayList, ArrayList<HotSearchBean> hotSearch) {
        mMainLayout.setVisibility(VISIBLE);
        mRemindView.setVisibility(GONE);
        mRsultView.setVisibility(GONE);
        hieLoadingView();
        mLayoutSearchNoNetwordView.setVisibility(GONE);
        // The listener is read when this runs, so one set later affects only later calls.
        mMainLayout.setData(downloadBeanArrayList,hotSearch,mOnClickItemListener);
    }

    /**
     * Hides loading and shows the no-network view, leaving the main, remind and result children as
     * they are.
     */
    public void setNotNetwordView() {
        hieLoadingView();
        mLayoutSearchNoNetwordView.setVisibility(VISIBLE);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener){
        this.mOnClickItemListener = onClickItemListener;
    }

    public void setRemindLayoutView(String noticeWord) {
        mMainLayout.setVisibility(GONE);
        mRemindView.setVisibility(VISIBLE);
        mRsultView.setVisibility(GONE);
        hieLoadingView();
        mLayoutSearchNoNetwordView.setVisibility(GONE);
        // The remind view gets the notice word together with the current listener.
        mRemindView.setData(noticeWord,mOnClickItemListener);
    }

    /**
     * Unlike the other states, this one turns loading on; it stays visible until hieLoadingView is
     * called.
     */
    public void setRusultView(String keyword, int totalCount) {
        mMainLayout.setVisibility(GONE);
        mRemindView.setVisibility(GONE);
        mRsultView.setVisibility(VISIBLE);
        setLoadingView();
        mLayoutSearchNoNetwordView.setVisibility(GONE);
        mRsultView.setData(keyword,totalCount,mOnClickItemListener);
    }

    /**
     * Passes one BaseGameInfoBean to the result view's empty state and changes no visibility here.
     */
    public void showResultEmptyView(BaseGameInfoBean popularBeanArrayList) {
        mRsultView.showEmptyView(popularBeanArrayList);
    }
}
