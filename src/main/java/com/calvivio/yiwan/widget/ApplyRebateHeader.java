/*
 * Header for the apply-rebate list, showing one game's icon, name, rebate note and an action
 * button. setHeadData stores the bean and picks the button's look from rebateState. onClick then
 * reads the same bean, so setHeadData must run before any click. The view registers with
 * ExitActivityObserver when inflated and removes itself when the activity is destroyed.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.dialog.ServerDialog;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

/**
 * 申请返利RecyclerView的Header
 * 
 */
public class ApplyRebateHeader extends RelativeLayout implements View.OnClickListener, ExitActivityObserver.ExitActivityObserverAction

{
    private ApplyRebateRecordBean mBean;

    private ImageView mIvIcon;

    private TextView mTvName;

    private TextView mTvExplain;

    private TextView mTvButton;

    private TextView mTvDetails;

    private ServerDialog mServerDialog;

    private View mLine;

    public ApplyRebateHeader(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Called through ExitActivityObserver; unregisters the header that onFinishInflate added.
     */
    @Override
    public void onActivityDestory()
    {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // State 1 opens a new ServerDialog on each tap, state 2 opens the installed game, and
            // state 3 opens the rebate record and manual page. Any other state does nothing.
            case R.id.tvRSBtn:
                if (mBean.rebateState == 1)
                {
                    mServerDialog = new ServerDialog(getContext());
                    mServerDialog.show();
                }
                else if (mBean.rebateState == 2)
                {
                    CommonHelper.openApp(getContext(), mBean.getPkgName(), mBean.gameId);
                }
                else if (mBean.rebateState == 3)
                {
                    ActivityUtils.startToApplyRebateRecordAndManualActivity(getContext(), mBean);
                }
                break;
            case R.id.tvRD:
                ActivityUtils.startNormalGameDetailActivity_Fuli(getContext(), mBean, "", "");
                StatisticUtil.countApplyRebateFragmentClick(getContext(), "返利详情");
                break;
            // Taps anywhere else on the header open the game's detail page, because the header
            // itself is registered as a click target.
            default:
                ActivityUtils.startNormalGameDetailActivity(getContext(), mBean, "");
                break;
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        mIvIcon = (ImageView) findViewById(R.id.ivItemIcon);
        mTvName = (TextView) findViewById(R.id.tvItemName);
        mTvExplain = (TextView) findViewById(R.id.tvRA);
        mTvButton = (TextView) findViewById(R.id.tvRSBtn);
        mTvDetails = (TextView) findViewById(R.id.tvRD);
        mTvDetails.setOnClickListener(this);
        mTvButton.setOnClickListener(this);
        // Registration pairs with the removal in onActivityDestory.
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
        setOnClickListener(this);
    }

    public void setHeadData(ApplyRebateRecordBean bean, int finalI)
    {
        this.mBean = bean;
        GlideImageLoadUtils.displayImage(getContext(), bean.gameIconUrl, mIvIcon, GlideImageLoadUtils.getIconNormalOptions());
        mTvName.setText(bean.gameName);
        mTvExplain.setText(bean.rebateExplain);
        // Only state 2 gets the yellow "打开" button. Every other state, including 1 and 3, shows
        // the green "申请返利" label.
        if (bean.rebateState == 2)
        {
            mTvButton.setText("打开");
            mTvButton.setTextColor(getResources().getColor(R.color.white));
            mTvButton.setBackgroundResource(R.drawable.btn_yellow_bg);
        }
        else
        {
            mTvButton.setText("申请返利");
            mTvButton.setTextColor(getResources().getColor(R.color.green_theme));
            mTvButton.setBackgroundResource(R.drawable.btn_shape_green);
        }
    }
}
