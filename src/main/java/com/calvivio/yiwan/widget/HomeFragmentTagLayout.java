/*
 * A home-screen grid of eight fixed shortcut tags, four per row, each of which opens a screen and
 * records a statistics event. The constructor builds the tag list and the gap between rows, and
 * setHomeTags inflates one child per tag, then requests layout. onMeasure sizes the view to the
 * number of rows times the first child's height, plus the gaps between rows. onLayout then places
 * the children itself in quarter-screen-width cells, replacing the horizontal LinearLayout
 * positions set by super.onLayout. Both methods read child 0, so they assume setHomeTags has
 * already added children.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

public class HomeFragmentTagLayout extends LinearLayout {
    private Paint mPaint;
    /**
     * List order is grid order: the first four tags fill the top row and the next four the second.
     */
    private ArrayList<Tag> mTagList = new ArrayList<>();


    private int mItemWidth;
    private int mItemHeight;
    private int mMarginTop;

    public HomeFragmentTagLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // The vertical gap between rows, 15dp converted to pixels.
        mMarginTop= DisplayUtils.dip2px(context,15);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.white));
        mTagList.add(new Tag("MOD", R.drawable.select_home_title_modify));
        mTagList.add(new Tag("变态", R.drawable.select_home_title_bianmax));
        mTagList.add(new Tag("送首充", R.drawable.select_home_title_shouxh));
        mTagList.add(new Tag("资源应用", R.drawable.select_home_title_zyyyehed));
        mTagList.add(new Tag("网游", R.drawable.select_home_title_wangy));
        mTagList.add(new Tag("开服", R.drawable.select_home_title_kaifa));
        mTagList.add(new Tag("新游", R.drawable.select_home_title_xinjx));
        mTagList.add(new Tag("赚金", R.drawable.select_home_title_zhuaj));
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        // Rows are found by ceiling division, e.g. 8 children give 2 full rows, while 6 give 1
        // full row plus a last row of 2.
        int rightCount = childCount % 4;
        int lineCount = childCount / 4;
        if (rightCount != 0) {
            lineCount += 1;
        }
        // The column width comes from the screen width, not from this view's width, e.g. a 1080px
        // screen gives 270px cells.
        mItemWidth = DisplayUtils.screenWidth(getContext()) / 4;
        mItemHeight = getChildAt(0).getMeasuredHeight();
        for (int line = 0; line < lineCount; line++) {
            int colCount=4;
            //处理除法商不为真左右的排列
            if ((line==lineCount-1)&&rightCount!=0) {
                colCount=rightCount;
            }
            for (int col = 0; col < colCount; col++) {
                View view = getChildAt(col + (line * 4));
                int itemLeft = col * mItemWidth;
                // Each row moves down by one item height plus one gap, e.g. row 1 with 150px items
                // and a 45px gap starts at 195.
                int itemTop = line * mItemHeight + line*mMarginTop;
                int itemR = itemLeft + mItemWidth;
                int itemB = itemTop + mItemHeight;
                view.layout(itemLeft, itemTop, itemR, itemB);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first, so the first child's measured height is
        // valid; the height it sets is then overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int rightCount = childCount % 4;
        int lineCount = childCount / 4;
        if (rightCount != 0) {
            lineCount += 1;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every row is assumed to be as tall as the first child.
        int childHeight = getChildAt(0).getMeasuredHeight() * lineCount;
        //除最后一行加margin的高度
        int margin=(lineCount-1)*mMarginTop;
        setMeasuredDimension(width, childHeight+margin);
    }

    public void setHomeTags(String str) {
        // Each call clears and rebuilds all eight tags, so calling it again does not add
        // duplicates.
        removeAllViews();
        for (int i = 0; i < mTagList.size(); i++) {
            final Tag tag = mTagList.get(i);
            // Inflated against this view for its layout params but not attached, since addView
            // below adds it.
            View homeTag = LayoutInflater.from(getContext()).inflate(R.layout.item_home_title_view, this, false);
            ImageView icon = (ImageView) homeTag.findViewById(R.id.iv_icon);
            TextView name = (TextView) homeTag.findViewById(R.id.tv_name);
            icon.setImageResource(tag.mTagRes);
            name.setText(tag.mTagName);
            homeTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The case labels must match the names given in the constructor exactly; a tag
                    // name with no case does nothing on click.
                    switch (tag.mTagName) {
                        case "MOD":
                            ActivityUtils.startXiuGaiActivity(getContext(), 6, 0);
                            StatisticUtil.countHomeClickUdplus(getContext(),"修改按钮");
                            break;
                        case "变态":
                            ActivityUtils.startXiuGaiActivity(getContext(), 5, 0);
                            StatisticUtil.countHomeClickUdplus(getContext(),"变态按钮");
                            break;
                        case "送首充":
                            ActivityUtils.startShouChongActivity(getContext());
                            StatisticUtil.countHomeClickUdplus(getContext(),"送首充按钮");
                            break;
                        case "资源应用":
                            ActivityUtils.startResourceAppActivity(getContext());
                            StatisticUtil.countHomeClickUdplus(getContext(),"资源应用按钮");
                            break;
                        case "网游":
                            ActivityUtils.startOnlineActivity(getContext());
                            StatisticUtil.countHomeClickUdplus(getContext(),"网游按钮");
                            break;
                        case "开服":
                            ActivityUtils.startToKaiFuKaiCeActivity(getContext());
                            StatisticUtil.countHomeClickUdplus(getContext(),"开服按钮");
                            break;
                        case "新游":
                            ActivityUtils.startNewActivity(getContext());
                            StatisticUtil.countHomeClickUdplus(getContext(),"新游按钮");
                            break;
                        case "赚金":
                            // Unlike the other tags, this one records its event through
                            // generationAnalyse, and does so before the screen is opened.
                            StatisticUtil.generationAnalyse(getContext(), "HomePage", tag.mTagName);
                            ActivityUtils.startMyMoneyInfoActivity(getContext());
                            break;
                    }
                }
            });
            addView(homeTag);
        }
        // Forces a new measure and layout pass so the grid height follows the new children.
        requestLayout();
    }


    /**
     * Pairs a tag's label with the drawable resource shown in its icon.
     */
    class Tag {
        public Tag(String tagName, int tagRes) {
            mTagName = tagName;
            mTagRes = tagRes;
        }

        public String mTagName;
        public int mTagRes;
    }
}
