/*
 * Horizontally scrolling row of hour tabs. setTimes rebuilds one TextView per hour inside a single
 * horizontal LinearLayout, each tab a fifth of the screen wide, and a tap reports the tab's
 * position through OnTabSeletedListener. A tap does not change selection by itself; the caller
 * marks tabs with setTab, which toggles the child's selected state and, when selecting, scrolls
 * the row so the tab sits near the centre. setTab looks up children built by the last setTimes
 * call, so setTimes has to run first and the index has to lie within that list.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.utils.DisplayUtils;

import java.util.ArrayList;

public class KaiFuKaiCeTimeLayout extends HorizontalScrollView{
    private int mTabWitdh;
    private LinearLayout mLinearLayout;
    private OnTabSeletedListener mOnTabSeletedListener;
    public KaiFuKaiCeTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinearLayout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Tab width is a fifth of the screen, so five tabs fill the visible width; the centring
        // below treats the screen as five slots numbered 0 to 4, with slot 2 in the middle.
        mTabWitdh= DisplayUtils.screenWidth(context)/5;
    }

    public void setOnTabSeletedListener(OnTabSeletedListener listener){
        mOnTabSeletedListener=listener;
    }

    public interface OnTabSeletedListener{
        void onSeletedTab(int index);
    }

    public void setTab(boolean selected,int index){
        mLinearLayout.getChildAt(index).setSelected(selected);
        if(selected){
            scrollSelectedTabToCenter(index);
        }
    }

    /**
     * 把选中的元素居中显示
     */
    private void scrollSelectedTabToCenter(int index) {
        // With five or fewer tabs every tab is already on screen, so the row is not scrolled.
        if(mLinearLayout.getChildCount()<=5){
            return;
        }
        Rect r = new Rect();
        // The global visible rect gives the tab's left edge in screen coordinates, which is then
        // compared against the five slot boundaries.
        mLinearLayout.getChildAt(index).getGlobalVisibleRect(r);
        // A tab at or left of the middle slot is scrolled so that it lands in slot 2. For example,
        // index 6 with a width of 200 scrolls to 800, which leaves tabs 4 and 5 to its left; tabs
        // 0 and 1 cannot reach the middle, so the row goes back to the start.
        if(r.left<=mTabWitdh*2){
            if(index<2){
                smoothScrollTo(0,0);
            }else{
                smoothScrollTo((index-2)*mTabWitdh, 0);
            }
        }else if(r.left >= mTabWitdh*3.0F){
            if(index>=mLinearLayout.getChildCount()-2){
                smoothScrollTo(mLinearLayout.getChildCount()*mTabWitdh, 0);
            }else{
                smoothScrollTo((index-2)*mTabWitdh, 0);
            }

        }
    }

    public void setTimes(ArrayList<Integer> times){
        mLinearLayout.removeAllViews();
        if(times!=null){
            for(int i=0;i<times.size();i++){
                final TextView textView=new TextView(getContext());
                // The label is the hour followed by ":00", so 9 becomes "9:00".
                textView.setText(String.valueOf(times.get(i))+":00");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                textView.setTextColor(getResources().getColorStateList(R.color.kai_fu_kai_ce_time_layout_text_color));
                textView.setBackgroundResource(R.color.white);
                textView.setGravity(Gravity.CENTER);
                // The tag stores the tab's position; the click handler reads it back as the index
                // it reports.
                textView.setTag(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mTabWitdh,DisplayUtils.dip2px(getContext(),28.0F));
                mLinearLayout.addView(textView,layoutParams);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnTabSeletedListener!=null)
                            mOnTabSeletedListener.onSeletedTab(Integer.parseInt(textView.getTag().toString()));
                    }
                });
            }
        }
    }
}
