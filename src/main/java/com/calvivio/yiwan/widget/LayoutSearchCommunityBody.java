/*
 * A frame for the community search page that holds four children: the hot and history tiles, the
 * result list, a loading layout and a no-network view. On inflate it hides the last three, so only
 * the tile layout shows at first. Its setters pass data to the matching child and do nothing when
 * that child is missing. setCommunityActivity must be called so that tapped tiles search through
 * the activity's action bar. It registers with ExitActivityObserver in the constructor and removes
 * itself in onActivityDestory.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.community.search.SearchCommunityActivity;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;

import java.util.ArrayList;

public class LayoutSearchCommunityBody extends FrameLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private Context mContext;
    private LayoutSearchCommunityBodyHotLayout mMainLayout;
    private LayoutSearchZoneResultView mRsultView;
    private LoadingLayout mLayoutLoading;
    private LayoutSearchNoNetwordView mLayoutSearchNoNetwordView;


    public LayoutSearchCommunityBody(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Registered under this context; onActivityDestory removes the same entry.
        ExitActivityObserver.getInst().addExitActivityObserverAction(context,this);

    }

    /**
     * 上拉加载
     *
     * @return
     */
    public boolean getIsLoadingMore() {
        // True only when the result view exists and reports it is loading more; false when it is
        // absent.
        if (mRsultView != null && mRsultView.getIsLoadingMore()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both return false, as does a missing result view.
     */
    public boolean getIsVisibility(){
        if(mRsultView != null && mRsultView.getVisibility() == VISIBLE){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityDestory() {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(mContext,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMainLayout = (LayoutSearchCommunityBodyHotLayout) findViewById(R.id.layout_community_search_body);
        mRsultView = (LayoutSearchZoneResultView) findViewById(R.id.layout_community_search_result);
        mRsultView.setVisibility(GONE);
        mLayoutLoading = (LoadingLayout) findViewById(R.id.layout_community_search_loading);
        mLayoutLoading.setVisibility(GONE);
        mLayoutSearchNoNetwordView = (LayoutSearchNoNetwordView) findViewById(R.id.layout_community_search_no_network);
        mLayoutSearchNoNetwordView.setVisibility(GONE);
    }

    /**
     * Gives the tile layout the activity's action bar so a tapped tile starts a search; the
     * activity must not be null.
     */
    public void setCommunityActivity(SearchCommunityActivity activity) {
      if(mMainLayout != null){
          mMainLayout.setActionBar(activity.getLayoutSearchCommunityActionBar());
      }
    }


    /**
     * Passes the data and the caller's refresh layout straight to the result view.
     */
    public void setDatas(ArrayList<MainCommunityBean> mResultData, int totalNum, String mKeyWork,
                         SwipeRefreshLayout mSwipeRefreshLayout) {
        if (mRsultView != null) {
            mRsultView.setDatas(mResultData, totalNum, mKeyWork, mSwipeRefreshLayout);
        }
    }

    public void setHotWordsData(ArrayList<String> hotWordsList) {
        if(mMainLayout != null){
            mMainLayout.setHotWordsData(hotWordsList);
        }
    }

    /**
     * Takes a View visibility constant; the result view is the only child whose visibility is
     * changed here.
     */
    public void setmRsultViewVisibility(int visibility) {
        if (mRsultView == null) {
            return;
        }
        mRsultView.setVisibility(visibility);
    }
}
