package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.JFRankingBean;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

public class LayoutJiFenRankingItem extends LinearLayout {

    private TextView mAmountText;
    private TextView mNumText;
    private TextView mNameText;
    private ImageView mIconImage;

    public LayoutJiFenRankingItem(Context context) {
        super(context);
    }

    public LayoutJiFenRankingItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutJiFenRankingItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mAmountText = (TextView) findViewById(R.id.tv_score);
        mNumText = (TextView) findViewById(R.id.tv_top);
        mNameText = (TextView) findViewById(R.id.tv_name_other);
        mIconImage = (ImageView) findViewById(R.id.iv_icon_other);
    }

    public void setDataBean(JFRankingBean bean, int position) {
        mNumText.setText(position + "");
        GlideImageLoadUtils.displayCircleImage(getContext(), bean.logo, mIconImage, 0.0F, 0, GlideImageLoadUtils.getIconNormalOptions());
        mNameText.setText(bean. nickname);
        mAmountText.setText(bean. amount);
    }
}
