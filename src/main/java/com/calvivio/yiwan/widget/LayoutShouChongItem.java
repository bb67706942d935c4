/*
 * Binds a ShouChongBean into a list row: icon, name, up to four generated tag chips, size line,
 * description, price and count. The size line's left margin and text depend on whether the bean
 * has tags. Child views are found in onFinishInflate, and setDataBean depends on them being set.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.ShouChongBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

import java.util.ArrayList;

/**
 * 首充item
 */

public class LayoutShouChongItem extends LinearLayout {

    /**
     * Public view fields give outside code direct access to the row's child views.
     */
    public ImageView mIconImage;

    public TextView mNameText;

    private LinearLayout mLinearLayoutTags;

    public TextView mSizeText;

    public TextView mDesText;

    public TextView mAmountText;

    public TextView mNumText;

    /**
     * Bean most recently bound; null until setDataBean receives a non-null bean.
     */
    private ShouChongBean shouChongBean;

    public LayoutShouChongItem(Context context) {
        super(context);
    }

    public ShouChongBean getShouChongBean() {
        return shouChongBean;
    }

    public LayoutShouChongItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutShouChongItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIconImage = (ImageView) findViewById(R.id.iv_icon);
        mNameText = (TextView) findViewById(R.id.tv_name);
        mLinearLayoutTags = (LinearLayout) findViewById(R.id.ly_game_detail_tags);
        mSizeText = (TextView) findViewById(R.id.tv_size);
        mDesText = (TextView) findViewById(R.id.tv_des);
        mAmountText = (TextView) findViewById(R.id.tv_amount);
        mNumText = (TextView) findViewById(R.id.tv_num);
    }

    public void setDataBean(ShouChongBean bean) {
        // A null bean is ignored, and the row keeps whatever content it showed before.
        if (bean != null) {
            shouChongBean = bean;

            GlideImageLoadUtils.displayImage(getContext(), bean.gameIconUrl, mIconImage,
                    GlideImageLoadUtils.getIconNormalOptions());

            mNameText.setText(bean.gameName);

            ArrayList<String> tags = bean.tags;
            if (mLinearLayoutTags != null) {
                // Old chips are cleared first, because a reused row would otherwise accumulate
                // tags from earlier beans.
                mLinearLayoutTags.removeAllViews();
            }
            if (mLinearLayoutTags != null && tags != null && tags.size() > 0) {
                // At most four chips are built. For example, six tags produce four chips.
                for (int i = 0; i < Math.min(tags.size(), 4); i++) {
                    TextView onetag = new TextView(getContext());
                    onetag.setIncludeFontPadding(false);
                    onetag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    onetag.setTextColor(getResources().getColor(R.color.txt_color_blue));
                    onetag.setGravity(Gravity.CENTER);
                    onetag.setBackgroundResource(R.drawable.shape_bg_tag_category);
                    onetag.setText(tags.get(i));
                    onetag.setSingleLine();
                    int padding = DisplayUtils.dip2px(getContext(), 3);
                    onetag.setPadding(padding, 0, padding, 0);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The chip is added with plain ViewGroup params. LinearLayout converts them to
                    // its own LayoutParams, which is why the cast below works.
                    mLinearLayoutTags.addView(onetag, lp);
                    // Every chip after the first gets a 3dp left gap. The margin is changed after
                    // adding and takes effect at the next layout.
                    if (i != 0) {
                        LayoutParams lp1 = (LayoutParams) onetag.getLayoutParams();
                        lp1.leftMargin = DisplayUtils.dip2px(getContext(), 3);
                    }
                    Paint paint = new Paint();
                    paint.setTextSize(onetag.getTextSize());
                }
            }

            // With tags, the size text gets a 5dp left margin next to the chips and shows only the
            // size. Without tags, the margin is reset to 0 and the download count is appended
            // after two spaces. Both branches set the margin because rows are rebound.
            if (tags != null && tags.size() >= 1) {
                LayoutParams layoutParams = (LayoutParams) mSizeText.getLayoutParams();
                layoutParams.setMargins(DisplayUtils.dip2px(getContext(), 5), 0, 0, 0);
                mSizeText.setLayoutParams(layoutParams);
                mSizeText.setText(CommonHelper.formatSize(bean.gameSize));
            } else {
                LayoutParams layoutParams = (LayoutParams) mSizeText.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mSizeText.setLayoutParams(layoutParams);
                mSizeText.setText(CommonHelper.formatSize(bean.gameSize) + "  "
                        + bean.gameDownloadNum + "下载");
            }

            //游戏简介
            mDesText.setText(bean.gameIntroduce);
            // The price is prefixed with a yuan sign, and the count is wrapped as 共N张.
            mAmountText.setText("￥ " + bean.amount);
            mNumText.setText("共" + bean.num + "张");
        }
    }
}
