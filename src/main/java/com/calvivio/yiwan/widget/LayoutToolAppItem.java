/*
 * A list row for a tool app. It shows the tool's logo and title, and beside them the linked game's
 * icon, name, tag text and formatted size. onFinishInflate caches the child views. setDataBean
 * then binds a bean into them and keeps it, so click handlers can read it back through
 * getToolsAppBean.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.ToolsAppBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.TagTextView;
import com.calvivio.yiwan.view.WrapCircleImageView;

public class LayoutToolAppItem extends LinearLayout {
    private WrapCircleImageView mWrapCircleImageView;
    private TextView mTitleText;
    private ImageView mImageView;
    private TextView mNameText;
    private TagTextView mTagText;
    private TextView mSizeText;

    /**
     * The last bean passed to setDataBean. It stays null until the first bind.
     */
    private ToolsAppBean toolsAppBean;

    public LayoutToolAppItem(Context context) {
        super(context);
    }

    public LayoutToolAppItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolsAppBean getToolsAppBean() {
        return toolsAppBean;
    }

    public LayoutToolAppItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWrapCircleImageView = (WrapCircleImageView) findViewById(R.id.icon);
        mTitleText = (TextView) findViewById(R.id.title);
        mImageView = (ImageView) findViewById(R.id.image);
        mNameText = (TextView) findViewById(R.id.name);
        mTagText = (TagTextView) findViewById(R.id.tag);
        mSizeText = (TextView) findViewById(R.id.size);
    }

    /**
     * Needs onFinishInflate to have run, and needs bean.baseGameInfoBean to be non-null, because
     * four of the fields come from it. Each call overwrites every field, so the row can be
     * re-bound when reused.
     */
    public void setDataBean(ToolsAppBean bean, int position){
        this.toolsAppBean = bean;

        GlideImageLoadUtils.displayImage(getContext(), bean.logo, mWrapCircleImageView, GlideImageLoadUtils.getIconNormalOptions());
        mTitleText.setText(bean.title);
        GlideImageLoadUtils.displayImage(getContext(), bean.baseGameInfoBean.gameIconUrl, mImageView,
                GlideImageLoadUtils.getGameIconOptions());
        mNameText.setText(bean.baseGameInfoBean.gameName);
        mTagText.setText(bean.baseGameInfoBean.tag_info);
        mSizeText.setText(CommonHelper.formatSize2(bean.baseGameInfoBean.gameSize));
        // The divider is looked up again on each bind. It is GONE only for position 0, so for rows
        // 0, 1 and 2 only rows 1 and 2 show a separator above them.
        findViewById(R.id.divider).setVisibility(position == 0? View.GONE:View.VISIBLE);
    }
}
