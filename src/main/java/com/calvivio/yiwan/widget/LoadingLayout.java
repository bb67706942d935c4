/*
 * Shows one of three full-size states inside a FrameLayout: a loading view, a no-data or error
 * view with a tip text and optional top icon, and a load-failure view whose taps call back to the
 * host. Each state view is inflated on first use and cached. Every show call makes the layout
 * visible, clears its children and adds only that view, so exactly one state is on screen at a
 * time. The layout registers itself with ExitActivityObserver when constructed, and its
 * onActivityDestory hook drops the callback.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;

/**
 * 加载中状态布局
 */
public class LoadingLayout extends FrameLayout implements ExitActivityObserver.ExitActivityObserverAction
{
    /**
     * Cached state views; each stays null until its show method first inflates it, and is reused
     * after that.
     */
    private View mLoadingView;
    private View mNodataView;
    private View mLoadFialView;
    private OnLoadingAction mAction;

    public LoadingLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The layout starts in the loading state; because showLoading calls removeAllViews, any
        // children declared inside this layout in XML are discarded here.
        initView(this);
    }

    private void initView(View view)
    {
        showLoading();
    }

    public interface OnLoadingAction
    {
        void onLoadingFail();
    }

    public void setOnLoadingAction(OnLoadingAction action)
    {
        mAction = action;
    }

    /**
     * Only removes the current state view and leaves visibility as it was, unlike
     * hideLoadingLayout, which also sets GONE.
     */
    public void hideNoData()
    {
        removeAllViews();
    }

    /**
     * 错误或者空数据界面展示
     *
     * @param tipMsg 提示文字
     */
    public void showNodata(String tipMsg)
    {
        showNodata(tipMsg, 0);
    }

    /**
     * 错误或者空数据界面展示
     *
     * @param tipMsg  提示文字
     * @param iconRes 资源id
     */
    public void showNodata(String tipMsg, int iconRes)
    {
        setVisibility(VISIBLE);
        if (mNodataView == null)
        {
            mNodataView = LayoutInflaterUtils.inflateView(getContext(), R.layout.loading_layout_nodata);
        }

        TextView txt = mNodataView.findViewById(R.id.nodataTipTextId);
        txt.setText(tipMsg);

        // Values of zero or below, as passed by the one-argument overload, leave the text's
        // compound drawables untouched.
        if (iconRes > 0)
        {
            Drawable drawable = getResources().getDrawable(iconRes);
            if (drawable != null)
            {
                // Bounds must be set explicitly because setCompoundDrawables, unlike the
                // WithIntrinsicBounds variant, draws a drawable only within the bounds it already
                // has.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                txt.setCompoundDrawables(null, drawable, null, null);
            }
        }

        removeAllViews();
        addView(mNodataView);
    }

    public void showNodata(int iconRes, int topMargin, String tipMsg, int bottomPadding)
    {

    }

    public void showLoading()
    {
        setVisibility(VISIBLE);
        if (mLoadingView == null)
        {
            mLoadingView = LayoutInflaterUtils.inflateView(getContext(), R.layout.loading_layout_loading);
        }
        removeAllViews();
        addView(mLoadingView);
    }

    /**
     * 显示加载失败
     */
    public void showLoadFail()
    {
        setVisibility(VISIBLE);
        if (mLoadFialView == null)
        {
            mLoadFialView = LayoutInflaterUtils.inflateView(getContext(), R.layout.loading_layout_load_fail);
        }
        // Listeners are reassigned on every call and replace the previous ones, so callbacks do
        // not stack. Both the retry text and the whole failure view lead to mAction.onLoadingFail,
        // and nothing happens while mAction is null.
        mLoadFialView.findViewById(R.id.loadFailRetryTextId).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mAction != null)
                {
                    mAction.onLoadingFail();
                }
            }
        });
        mLoadFialView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mAction != null)
                {
                    mAction.onLoadingFail();
                }
            }
        });
        removeAllViews();
        addView(mLoadFialView);
    }

    public void hideLoadingLayout()
    {
        removeAllViews();
        setVisibility(GONE);
    }

    /**
     * 忽略背景设置
     */
    @Override
    public void setBackgroundResource(int i)
    {
    }

    @Override
    public void onActivityDestory()
    {
        mAction = null;
    }
}
