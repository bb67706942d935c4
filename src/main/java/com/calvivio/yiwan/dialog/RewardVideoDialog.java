/*
 * Offers a reward choice for a task: take amount now, or close the dialog and watch a reward ad
 * for watch_amount. A banner ad is loaded into its container once layout has measured that
 * container. The outcome is reported through mOnDialogRewardCallBack, which can be assigned
 * directly or through the setter before a button is tapped.
 */
package com.calvivio.yiwan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.utils.ADByteDanceUtils;
import com.calvivio.yiwan.utils.ADRewardCeLueUtils;
import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 广告视频奖励弹窗
 */
public class RewardVideoDialog extends Dialog {
    private NewerTaskBean task;
    private Activity activity;
    private RelativeLayout bannerContainer;
    /**
     * Guards the layout listener so the banner is requested once, even though global layout fires
     * on every layout pass.
     */
    private boolean bannerLoaded = false;
    public OnRewardAdCompleteListener mOnDialogRewardCallBack;

    public RewardVideoDialog(@NonNull Context context, NewerTaskBean item) {
        super(context, R.style.Dialog_Base);
        // The context must be an Activity, or this cast throws ClassCastException. The ad helpers
        // are given this activity.
        this.activity = (Activity) context;
        this.task = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_video);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
        TextView viewLeft = (TextView) findViewById(R.id.btn_video_left);
        if (task != null) {
            viewLeft.setText("积分  +" + task.amount);
        }
        viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mOnDialogRewardCallBack != null) {
                    mOnDialogRewardCallBack.onComplete(false);
                }
            }
        });
        TextView viewRight = (TextView) findViewById(R.id.btn_video_right);
        if (task != null) {
            viewRight.setText("积分  +" + task.watch_amount);
        }
        findViewById(R.id.reward_video_dialog_view_298).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the ad starts. The callback is handed to the ad helper
                // whether or not it is null, so any result comes from the ad flow.
                dismiss();
                ADRewardCeLueUtils.showRewardAD(activity, "REWARD_AD_PRIMARY_CODE_ID",
                                "REWARD_AD_SECONDARY_CODE_ID",
                                mOnDialogRewardCallBack);
            }
        });
        bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!bannerLoaded) {
                    bannerLoaded = true;
                    // The width is read after layout, when it has been measured. The banner height
                    // is half of it, so 600 px wide asks for 300 px, with both converted to dp.
                    int width = bannerContainer.getMeasuredWidth();
                    new ADByteDanceUtils().showBannerAd(activity, bannerContainer, "BANNER_AD_CODE_ID",
                                    DisplayUtils.px2dip(activity, width),
                                    DisplayUtils.px2dip(activity, width * 300 / 600.0F));
                }
            }
        });
    }

    /**
     * task is not set here, so onCreate leaves the amount labels as the layout defines them.
     */
    public RewardVideoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity) context;
    }

    public void setOnDialogRewardCallBack(OnRewardAdCompleteListener callBack) {
        this.mOnDialogRewardCallBack = callBack;
    }
}
