/*
 * Pull-to-refresh layout that lets horizontally scrolling children keep a gesture. Once a move
 * travels further sideways than the touch slop, and further sideways than vertically, it stops
 * intercepting until the gesture ends.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 自定义swipeLayout,解决横向嵌套
 */

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
   private float mStartx = 0;
   private float mStartY = 0;
   private int mTouchSlop;
   /**
    * True once the current gesture is judged horizontal; reset on down, up and cancel.
    */
   private boolean mIsVpDrag;
    public MySwipeRefreshLayout(@NonNull Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MySwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mStartx = ev.getX();
            mStartY = ev.getY();
            mIsVpDrag = false;
            break;
        case MotionEvent.ACTION_MOVE:
           // After the gesture is judged horizontal, every further move is left to the child.
           if (mIsVpDrag) {
               return false;
           }
            //获取移动的坐标x y
            float endX = ev.getX();
            float endY = ev.getY();
            //累计偏移量
           float distanceX = Math.abs(endX - mStartx);
           float distanceY = Math.abs(endY - mStartY); 
            if (distanceX > mTouchSlop && distanceX > distanceY){
                mIsVpDrag = true;
                return false;
            }
            break;
            
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsVpDrag = false;
            break;

        default:
            break;
        }
        // getAction is compared unmasked, so multi-touch actions fall to default and reach this
        // line.
        return super.onInterceptTouchEvent(ev);
    }
}
