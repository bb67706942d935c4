/*
 * Footer for load-more lists that switches between loading, load-failed (with optional label and
 * click handler), no-more-data and hidden states by toggling child visibility in one inflated
 * layout. The state methods check mView, which onActivityDestory nulls, so they do nothing after
 * the activity ends.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;

/**
 * 上拉加载更多
 */
public class FootView implements ExitActivityObserver.ExitActivityObserverAction {

    private Context mContext;
    private View mView;
    private View mLoadFailView;
    private View mNoData;

    public FootView(Context context, ViewGroup viewGroup) {
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        mContext = context;
        // The parent supplies layout params only; with attachToRoot false, the caller must add
        // getView() itself.
        mView = LayoutInflater.from(context).inflate(R.layout.views_foot, viewGroup, false);
        mLoadFailView = mView.findViewById(R.id.rl_load_fail);
        mNoData = mView.findViewById(R.id.ll_no_data);
        hide();
    }

    public FootView(Context context) {
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        mContext = context;
        // With no parent, this constructor leaves mNoData null, so getNoDataView returns null and
        // showNoMoreData does nothing.
        mView = LayoutInflater.from(context).inflate(R.layout.views_foot, null, false);
        mLoadFailView = mView.findViewById(R.id.rl_load_fail);
        hide();
    }

    public View getNoDataView() {
        return mNoData;
    }

    public View getView(){
        return mView;
    }

    /**
     * GONE frees the footer's space, while invisible keeps it; neither touches the no-data view.
     */
    public void hide() {
        if (mView != null) {
            mView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
            mLoadFailView.setVisibility(View.GONE);
        }
    }
    public void invisible() {
        if (mView != null) {
            mView.findViewById(R.id.rl_loading).setVisibility(View.INVISIBLE);
            mLoadFailView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityDestory() {
        mView = null;
    }
    /**
     * Clears any no-data message before showing the loading row.
     */
    public void show() {
        if(mNoData != null){
            mNoData.setVisibility(View.GONE);
        }
        if (mView != null) {
            mLoadFailView.setVisibility(View.GONE);
            mView.findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Like showLoadFail, but also sets the failure region's text; the listener covers the whole
     * region.
     */
    public void showButton(String str, View.OnClickListener onClickListener) {
        if (mLoadFailView != null && mView != null) {
            mView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
            mLoadFailView.setVisibility(View.VISIBLE);
            ((TextView)mLoadFailView.findViewById(R.id.tv_content)).setText(str);
            mLoadFailView.setOnClickListener(onClickListener);
        }
    }

    public void showLoadFail(View.OnClickListener listener) {
        if (mLoadFailView != null && mView != null) {
            mView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
            mLoadFailView.setVisibility(View.VISIBLE);
            mLoadFailView.setOnClickListener(listener);
        }
    }

    /**
     * Failure and loading rows are hidden so only the no-data view shows.
     */
    public void showNoMoreData() {
        if (mNoData != null && mView != null) {
            mLoadFailView.setVisibility(View.GONE);
            mView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }
}
