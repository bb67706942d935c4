/*
 * LinearLayout that, when built through the two-argument constructor, registers itself with
 * ExitActivityObserver and keeps its context; its inflation and destroy hooks add no behaviour of
 * their own.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvivio.yiwan.observer.ExitActivityObserver;

public class MainFragmentView extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction
{
    private Context mContext;

    public MainFragmentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        mContext = context;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

    }

    /**
     * This constructor neither registers with ExitActivityObserver nor sets mContext, which stays
     * null.
     */
    public MainFragmentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onActivityDestory()
    {

    }
}
