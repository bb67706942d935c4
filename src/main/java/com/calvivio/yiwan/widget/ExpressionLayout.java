/*
 * Shows emoticons as ViewPager pages, each a grid of up to 23 keys followed by a delete cell, with
 * a dot indicator that follows the current page. onFinishInflate builds the key list, getViews
 * slices it into padded grids, and the adapter and indicator are both set from the same page
 * count. Grid taps reach the OnExpressionClickListener as a key or a delete event.
 * onActivityDestory drops the pager, lists and listener when the activity ends.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.adapter.ExpressionAdapter;
import com.calvivio.yiwan.adapter.ViewPagerAdapter;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.view.CircleFlowIndicator;

import java.util.ArrayList;
import java.util.List;

public class ExpressionLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    /** 表情文件KEYLIST **/
    private List<String> mkeyList = new ArrayList<String>();

    private ViewPager mViewPager;
    /**
     * Set in onFinishInflate, so setNormalIndicatorColor only works after inflation.
     */
    private CircleFlowIndicator mCircleFlowIndicator;
    private List<View> mViews = new ArrayList<>();

    private ViewPagerAdapter mAdapter;

    private OnExpressionClickListener mOnExpressionClickListener;

    public ExpressionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    /**
     * Ceiling of the emoticon count over 23 per page: 50 emoticons give 2 full pages plus a
     * partial one, 3 in all; 46 give exactly 2; 0 gives 0 pages.
     */
    private int getPagerCount() {
        int count = SmileUtils.getEmoticonsSize();
        int pager = count % 23;
        return (count / 23) + (pager != 0 ? 1 : 0);
    }

    /**
     * Keys run "ee_1" through "ee_" + getSum; a getSum of 0 gives an empty list.
     */
    private List<String> getExpressionRes(int getSum){
        List<String> reslist = new ArrayList<String>();
        for(int i = 1; i <= getSum; i++) {
            String key = "ee_" + i;
            reslist.add(key);
        }
        return reslist;

    }

    private void getViews() {
        int pagerCount = getPagerCount();
        for (int i = 0; i < pagerCount; ++i) {
            int startPosition = i * 23;
            // Every page but the last takes 23 keys, and the last takes only the remainder unless
            // the count divides evenly. With 50 keys, page index 2 spans 46 to 50.
            int endPosition = (i < pagerCount - 1 || SmileUtils.getEmoticonsSize() % 23 == 0) ? (startPosition + 23) : (startPosition + SmileUtils.getEmoticonsSize() % 23);
            List<String> subList = new ArrayList<String>();
            // subList returns a view of mkeyList, so copying it keeps the padding below from
            // changing the key list.
            subList.addAll(mkeyList.subList(startPosition, endPosition));
            // Pads short pages with empty keys so the delete cell always lands at index 23; the
            // 4-key page above gets 19 blanks.
            int maxSize = 23 - subList.size();
            if (maxSize > 0) {
                for (int j = 0; j < maxSize; j++) {
                    subList.add("");
                }
            }
            subList.add("delete_expression");
            ExpressionAdapter expressionAdapter = new ExpressionAdapter(getContext(), subList, new ExpressionAdapter.OnExpressionSelected() {
                @Override
                public void onAdd(String expression) {
                    // Empty keys, such as the padding, are not forwarded to the listener.
                    if (mOnExpressionClickListener != null && !TextUtils.isEmpty(expression)) {
                        mOnExpressionClickListener.onExpressionClick(expression);
                    }
                }

                @Override
                public void onDelete() {
                    if (mOnExpressionClickListener != null) {
                        mOnExpressionClickListener.onDeleteClick();
                    }
                }
            });
            View view = LayoutInflaterUtils.inflateView(getContext(), R.layout.layout_emotion_expression);
            GridView gridview = (GridView) view.findViewById(R.id.gridview);
            gridview.setAdapter(expressionAdapter);
            mViews.add(view);
        }
    }

    /**
     * Releases everything built in onFinishInflate; afterwards the layout cannot be refilled,
     * because the lists are nulled and getViews would fail on them.
     */
    @Override
    public void onActivityDestory() {
        if(mViewPager != null){
            mViewPager.setAdapter(null);
            mViewPager.setOnPageChangeListener(null);
            mViewPager = null;
        }

        if(mkeyList != null) {
            mkeyList.clear();
            mkeyList = null;
        }

        if(mViews != null) {
            mViews.clear();
            mViews = null;
        }

        mOnExpressionClickListener = null;
        mCircleFlowIndicator = null;
        mAdapter = null;
    }

    public interface OnExpressionClickListener {
        void onExpressionClick(String expression);

        void onDeleteClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The key list must exist before getViews slices it, and the views before the adapter is
        // built from them, so these steps keep this order.
        mkeyList = getExpressionRes(SmileUtils.getEmoticonsSize());
        mViewPager = (ViewPager) findViewById(R.id.vp);
        mCircleFlowIndicator = (CircleFlowIndicator)findViewById(R.id.indicator);
        getViews();
        mAdapter = new ViewPagerAdapter(mViews);
        mViewPager.setAdapter(mAdapter);
        mCircleFlowIndicator.setCount(getPagerCount());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCircleFlowIndicator.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setNormalIndicatorColor(int color) {
        mCircleFlowIndicator.setNormalColor(color);
    }

    public void setOnExpressionClickListener(OnExpressionClickListener onExpressionClickListener) {
        this.mOnExpressionClickListener = onExpressionClickListener;
    }

}
