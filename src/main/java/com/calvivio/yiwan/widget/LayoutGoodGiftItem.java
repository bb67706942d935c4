/*
 * List item for a points-exchange entry. onFinishInflate binds a round logo image, a title and a
 * points line. setDataBean stores the bean so getSpecialExchangeBean can return it, and fills
 * those views from it.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.SpecialExchangeBean;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.WrapCircleImageView;

public class LayoutGoodGiftItem extends LinearLayout {
    private WrapCircleImageView mWrapCircleImageView;
    private TextView mTitleText;
    private TextView mDesText;
    private SpecialExchangeBean specialExchangeBean;

    public LayoutGoodGiftItem(Context context) {
        super(context);
    }

    public LayoutGoodGiftItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutGoodGiftItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpecialExchangeBean getSpecialExchangeBean() {
        return specialExchangeBean;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWrapCircleImageView = (WrapCircleImageView)findViewById(R.id.item_good_exchanger_head);
        mTitleText = (TextView)findViewById(R.id.item_good_exchanger_title_text);
        mDesText = (TextView)findViewById(R.id.item_good_exchanger_des_text);

    }

    public void setDataBean(SpecialExchangeBean specialExchangeBean) {
        // The bean is stored even when it is null. In that case the getter returns null, but the
        // views keep the content from the previous bean.
        this.specialExchangeBean = specialExchangeBean;
        if (specialExchangeBean != null){
            GlideImageLoadUtils.displayImage(getContext(),specialExchangeBean.logo,mWrapCircleImageView,GlideImageLoadUtils.getIconNormalOptions());
                mTitleText.setText(specialExchangeBean.title);
                // The points value is joined with a fixed suffix, so 500 shows as "500积分".
                mDesText.setText(specialExchangeBean.points +"积分");
        }
    }
}
