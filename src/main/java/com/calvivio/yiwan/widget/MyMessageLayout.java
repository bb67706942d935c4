/*
 * Message list row with a clear icon. The owner stores the row's position with setPosition and a
 * listener with setOnRemoveListener, and tapping the icon reports that stored position back.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;

public class MyMessageLayout extends LinearLayout
{
    private OnRemoveListener mListener;
    private int position;
    private View clear;

    /**
     * This method and showRemoveIcon need onFinishInflate to have bound clear first; before that,
     * clear is null.
     */
    public void hideRemoveIcon()
    {
        clear.setVisibility(GONE);
    }

    public void showRemoveIcon()
    {
        clear.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        clear = findViewById(R.id.clear);
        clear.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps before a listener is set do nothing. The reported position is whichever
                // value was set last, or 0 if setPosition was never called.
                if(mListener != null)
                {
                    mListener.onRemove(position);
                }
            }
        });
    }

    public interface OnRemoveListener
    {
        void onRemove(int position);
    }

    public void setOnRemoveListener(OnRemoveListener listener)
    {
        mListener = listener;
    }

    public MyMessageLayout(Context context)
    {
        super(context);
    }

    public MyMessageLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
}
