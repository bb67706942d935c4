/*
 * Row view for a game in a set's detail list. It finds its child views after inflation, fills them
 * from a BaseGameInfoBean, and keeps that bean so callers can read it back through the getter.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.TagTextView;

public class LayoutSetsDetailItem extends LinearLayout {

    private ImageView mImageView;

    private TextView mTitleText;

    private TagTextView mTagTextView;

    private TextView mSizeText;

    private TextView mDesText;

    /**
     * Bean most recently bound by setDataBean; null until the first call.
     */
    private BaseGameInfoBean baseGameInfoBean;

    public LayoutSetsDetailItem(Context context) {
        super(context);
    }

    public BaseGameInfoBean getBaseGameInfoBean() {
        return baseGameInfoBean;
    }

    public LayoutSetsDetailItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutSetsDetailItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mImageView = (ImageView) findViewById(R.id.iv_icon);
        mTitleText = (TextView) findViewById(R.id.tv_tittle);
        mTagTextView = (TagTextView) findViewById(R.id.layout_tag);
        mSizeText = (TextView) findViewById(R.id.tv_size);
        mDesText = (TextView) findViewById(R.id.tv_des);
    }

    /**
     * Requires onFinishInflate to have run. A null bean throws on the first field access. The icon
     * is loaded through the Glide helper with the normal icon options.
     */
    public void setDataBean(BaseGameInfoBean bean) {
        baseGameInfoBean = bean;
        GlideImageLoadUtils.displayImage(getContext(), bean.gameIconUrl, mImageView,
                GlideImageLoadUtils.getIconNormalOptions());

        mTitleText.setText(bean.gameName);
        mTagTextView.setText(bean.tag_info);
        // The size text comes from CommonHelper.formatSize2, whereas LayoutShouChongItem uses
        // formatSize.
        mSizeText.setText(CommonHelper.formatSize2(bean.gameSize));
        mDesText.setText(bean.gameIntroduce);
    }
}
