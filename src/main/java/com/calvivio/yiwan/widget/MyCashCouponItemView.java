/*
 * Displays one cash coupon row. onFinishInflate binds the child views by id, and setCashCoupunBean
 * then fills them from a CashCoupunBean and makes the whole row open the coupon's detail screen.
 * The coupon state picks the mark background and the expiry text, activateState picks the usage
 * requirement text, and the embedded download button receives the coupon's game info.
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
import com.calvivio.yiwan.bean.CashCoupunBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.CashDownloadProgressButton;

public class MyCashCouponItemView extends LinearLayout
{
    private TextView mMoneyText, mTimeText, mNameText, mConditionText, mActivityText;
    private ImageView mIconImage;
    private CashDownloadProgressButton mDownloadProgressButton;
    private View mMarkView;

    public MyCashCouponItemView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mMoneyText = findViewById(R.id.money);
        mTimeText = findViewById(R.id.time);
        mIconImage = findViewById(R.id.icon);
        mNameText = findViewById(R.id.main_name);
        mConditionText = findViewById(R.id.condition_string);
        mActivityText = findViewById(R.id.activity);
        mDownloadProgressButton = findViewById(R.id.pbt);
        mMarkView = findViewById(R.id.mark);
    }

    /**
     * Needs onFinishInflate to have run first, since every view field is null before it; a null
     * bean returns early and leaves the row showing whatever it last displayed.
     */
    public void setCashCoupunBean(final CashCoupunBean cashCoupunBean)
    {
        if(cashCoupunBean == null)
            return;

        mMoneyText.setText(cashCoupunBean.money);

        // state -1 shows the grey mark and "used", and 0 shows grey and "expired". Any other value
        // is read as days left: for example, 3 gives the normal mark and "3天后过期" (expires in 3
        // days).
        if (cashCoupunBean.state == -1)
        {
            mMarkView.setBackgroundResource(R.drawable.mcc_grey_mark);
            mTimeText.setText("已使用");
        }
        else if(cashCoupunBean.state == 0)
        {
            mMarkView.setBackgroundResource(R.drawable.mcc_grey_mark);
            mTimeText.setText("已过期");
        }
        else
        {
            mMarkView.setBackgroundResource(R.drawable.mcc_mark);
            mTimeText.setText(cashCoupunBean.state + "天后过期");
        }

        mDownloadProgressButton.setDownloadInfo(cashCoupunBean.gameInfo, "现金券item");
        mDownloadProgressButton.setDateBeans(cashCoupunBean);
        mDownloadProgressButton.setGradientProgressColorByDefault();
        mConditionText.setText(cashCoupunBean.info);
        GlideImageLoadUtils.displayImage(getContext(), cashCoupunBean.icon, mIconImage, R.drawable.default_icon_dark);
        mNameText.setText(cashCoupunBean.name);

        // Only activateState -1 asks the user to register a game role first; every other value
        // asks them to log in to the game role with this account.
        if (cashCoupunBean.activateState == -1)
        {
            mActivityText.setText("当前账号还未注册角色信息，需注册后才可使用");
        } else
        {
            mActivityText.setText("需使用当前账号登录游戏角色才可使用");
        }

        // The listener is replaced on each bind, so clicks open details for the most recently set
        // bean.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityUtils.startCashCouponDetailsActivity(getContext(), cashCoupunBean);
            }
        });
    }

}
