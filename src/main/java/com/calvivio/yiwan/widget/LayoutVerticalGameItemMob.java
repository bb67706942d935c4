/*
 * A vertical list item for a game. It shows either the plain name or a discount badge with the
 * name in a follow-tag view, an optional introduction, up to four tag chips built in code, the
 * icon, an info line and a download button. Tapping the item opens the game's detail screen. After
 * each bind, a one-shot pre-draw listener measures the second line and hides the info text when
 * the tags, the info and a 5 dp gap do not fit. mFrom is the source label passed to the download
 * button.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.DownloadProgressButton2;
import com.calvivio.yiwan.view.FollowTagView;

import java.util.ArrayList;

public class LayoutVerticalGameItemMob extends LinearLayout
{

    private TextView mGameName;
    private TextView mDiscount;
    private TextView mFollowName;
    private TextView mInfor;
    private TextView mIntroduce;
    private FollowTagView mFollowTagView;
    private DownloadProgressButton2 mDown;
    private LinearLayout mLinearLayoutTags;
    private View mLine;
    public LinearLayout mItemLayout;
    private LinearLayout mLinearLayoutSecondLine;
    public ImageView mIcon;
    public View mTopLine;
    /**
     * The source label from the latest setData call, forwarded to mDown.setDownloadInfo.
     */
    private String mFrom;

    public LayoutVerticalGameItemMob(Context context)
    {
        super(context);
    }

    public LayoutVerticalGameItemMob(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mItemLayout = (LinearLayout) findViewById(R.id.id_mob_layout);
        mIcon = (ImageView) findViewById(R.id.id_include_gameitem_gameicon);
        mFollowName = (TextView) findViewById(R.id.id_include_gameitem_rechargegamename);
        mGameName = (TextView) findViewById(R.id.id_include_gameitem_gamname);
        mInfor = (TextView) findViewById(R.id.id_include_gameitem_information);
        mDown = (DownloadProgressButton2) findViewById(R.id.id_item_down);
        mIntroduce = (TextView) findViewById(R.id.id_include_gameitem_introduce);
        mLine = findViewById(R.id.id_diver);
        mTopLine = findViewById(R.id.id_diver_topline);
        mDiscount = (TextView) findViewById(R.id.id_include_gameitem_discount);
        // Button colours are set once at inflation, and setData does not touch them.
        mDown.setBgColor(getResources().getColor(R.color.light_green));
        mDown.setGradientProgressColorByDefault();
        mDown.setOpenTextColor(getResources().getColor(R.color.white));
        mDown.setIdleTextColor(getResources().getColor(R.color.white));
        mLinearLayoutSecondLine = (LinearLayout) findViewById(R.id.id_include_gameitem_secondline);
        mLinearLayoutTags = (LinearLayout) findViewById(R.id.id_tags);
        mFollowTagView = (FollowTagView)findViewById(R.id.id_discount_followtagview);
    }

    /**
     * @param baseGameInfoBean bean
     * @param from 来自哪个渠道
     */
    public void setData(final BaseGameInfoBean baseGameInfoBean, String from)
    {
        mFrom = from;
        // The bottom divider is hidden on every bind, whatever the data.
        mLine.setVisibility(GONE);
        // A non-empty discount switches to the badge layout. The plain name is hidden, and the
        // name is written to mFollowName and mFollowTagView instead.
        if(!TextUtils.isEmpty(baseGameInfoBean.gameDiscount))
        {
            mFollowTagView.setVisibility(VISIBLE);
            mDiscount.setVisibility(VISIBLE);
            mGameName.setVisibility(GONE);
            mFollowName.setText(baseGameInfoBean.gameName);
            // A value that CommonHelper.isNumeric accepts gets the literal suffix " 折" appended.
            // Any other discount text is shown unchanged.
            if (CommonHelper.isNumeric(baseGameInfoBean.gameDiscount))
            {
                mDiscount.setText(baseGameInfoBean.gameDiscount + " 折");
            } else
            {
                mDiscount.setText(baseGameInfoBean.gameDiscount);
            }
            mFollowTagView.setText(baseGameInfoBean.gameName);
        } else
        {
            mGameName.setVisibility(VISIBLE);
            mDiscount.setVisibility(GONE);
            mFollowTagView.setVisibility(GONE);
            mGameName.setText(baseGameInfoBean.gameName);
        }

        // An empty or null introduction collapses the view so it takes no space.
        if (!TextUtils.isEmpty(baseGameInfoBean.gameIntroduce))
        {
            mIntroduce.setVisibility(VISIBLE);
            mIntroduce.setText(baseGameInfoBean.gameIntroduce);
        }else {
            mIntroduce.setVisibility(GONE);
        }
        ArrayList<String> tags = baseGameInfoBean.tags;
        // The chips are cleared even when the new bean has no tags, so chips from a previously
        // bound game do not remain.
        if(mLinearLayoutTags != null)
        {
            mLinearLayoutTags.removeAllViews();
        }
        if (mLinearLayoutTags != null && tags != null && tags.size() > 0)
        {
            // At most four chips are added. With six tags, only indices 0 to 3 are shown.
            for (int i = 0; i < Math.min(tags.size(), 4); i++)
            {
                TextView view = new TextView(getContext());
                view.setIncludeFontPadding(false);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                view.setTextColor(getResources().getColor(R.color.text_color_light_gray));
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.item_tag_gray);
                view.setText(tags.get(i));
                view.setSingleLine();
                int padding = DisplayUtils.dip2px(getContext(), 3);
                view.setPadding(padding, 0, padding, 0);
                // Plain ViewGroup params are passed, and LinearLayout converts them to its own
                // LayoutParams during addView. That is why the cast below works.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLinearLayoutTags.addView(view, params);
                // The first chip sits flush at the start, and each later chip gets a 3 dp left
                // gap.
                if (i != 0)
                {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getContext(), 3);
                }

                Paint paint = new Paint();
                paint.setTextSize(view.getTextSize());
                float length = paint.measureText(tags.get(i));

            }
        }
        GlideImageLoadUtils.displayImage(getContext(), baseGameInfoBean.gameIconUrl, mIcon,
                GlideImageLoadUtils.getGameIconOptions());
        // With at least one tag, the info line shows only the size and is offset 5 dp from the
        // tags. With no tags, it sits flush and shows the size, two spaces and the download count
        // followed by the literal suffix 下载.
        if (tags != null && tags.size() >= 1)
        {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mInfor.getLayoutParams();
            params1.setMargins(DisplayUtils.dip2px(getContext(), 5), 0, 0, 0);
            mInfor.setLayoutParams(params1);
            mInfor.setText(CommonHelper.formatSize(baseGameInfoBean.gameSize));
        } else
        {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mInfor.getLayoutParams();
            params1.setMargins(0, 0, 0, 0);
            mInfor.setLayoutParams(params1);
            mInfor.setText(CommonHelper.formatSize(baseGameInfoBean.gameSize) + "  " + baseGameInfoBean.gameDownloadNum + "下载");
        }

        // Added on every bind. The listener removes itself on its first run, so the fit check
        // happens once per bind, just before the next draw.
        mLinearLayoutSecondLine.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        //控制控件的状态
        mDown.setDownloadInfo(baseGameInfoBean, mFrom);
        // The listener is replaced on each bind, so the click opens the bean from the latest
        // setData.
        mItemLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityUtils.startNormalGameDetailActivity(getContext(),
                        baseGameInfoBean, baseGameInfoBean.gameId);
            }
        });
    }


    /**
     * measure(0, 0) is an UNSPECIFIED spec, so the tags and the info report their natural widths.
     * If their sum plus the 5 dp gap reaches the second line's measured width, the info text is
     * hidden. For example, with 200 px available, 150 px of tags, 40 px of info and a 15 px gap,
     * the total is 205 px, which is at least 200, so the info goes GONE.
     */
    ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener()
    {
        @Override
        public boolean onPreDraw()
        {
            mLinearLayoutSecondLine.getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
            int widthneed = mLinearLayoutSecondLine.getMeasuredWidth();
            mLinearLayoutTags.measure(0, 0);
            mInfor.measure(0, 0);
            int selfwidth = mInfor.getMeasuredWidth();
            int withtags = mLinearLayoutTags.getMeasuredWidth();
            if (withtags + selfwidth + DisplayUtils.dip2px(getContext(), 5) >= widthneed)
            {
                mInfor.setVisibility(GONE);
            } else
            {
                mInfor.setVisibility(VISIBLE);
            }
            // Returning true lets the pending draw go ahead. The visibility change schedules a
            // fresh layout.
            return true;
        }
    };

}
