/*
 * Shows a reward-video prompt with a top background, an animated GIF, a close icon and a button
 * that closes the dialog and asks ADRewardCeLueUtils to play a reward ad. That call takes a
 * primary id and a backup id and forwards the caller's listener. A container in the dialog
 * receives one feed ad after its first layout pass. The feed ad's state callback swaps the top
 * background, so the dialog's look follows the ad state. Both ad calls cast the stored Context to
 * Activity, so the dialog must be built from an Activity.
 */
package com.calvivio.yiwan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.utils.ADByteDanceUtils;
import com.calvivio.yiwan.utils.ADRewardCeLueUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

/**
 * 视频奖励提示
 */
public class DialogVideoReward extends Dialog {

    /**
     * Stored so it can be cast to Activity for the reward ad and feed ad calls.
     */
    private Context context;
    private ImageView gifView;


    public DialogVideoReward(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The listener given here is handed unchanged to showRewardAD when the spin button is tapped.
     */
    public DialogVideoReward(@NonNull Context context, int themeResId, OnRewardAdCompleteListener rewardListener) {
        super(context, themeResId);
        this.context = context;
        this.rewardListener = rewardListener;
    }

    private OnRewardAdCompleteListener rewardListener;
    private LinearLayout backgroundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_video_reward);
        backgroundLayout = findViewById(R.id.ll_video_reward_bg);
        // This is the default top background. The feed ad callback may later switch it to the
        // second variant.
        backgroundLayout.setBackgroundResource(R.drawable.icon_video_reward_top_bg);
        gifView = findViewById(R.id.iv_video_reward_gif);
        GlideImageLoadUtils.loadLocalImageGif(getContext(), R.drawable.icon_video_reward_bottom_gif, gifView,
                GlideImageLoadUtils.getIconNormalOptions());
        findViewById(R.id.tv_video_reward_spin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, then the reward ad is requested with the stored
                // listener.
                dismiss();
                ADRewardCeLueUtils.showRewardAD((Activity) context, "YOUR_REWARD_AD_CODE_ID",
                        "YOUR_REWARD_AD_BACKUP_ID",
                        rewardListener);
            }
        });


        findViewById(R.id.iv_video_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout adContainer = findViewById(R.id.fl_video_reward_ad);
        // Global layout callbacks can fire many times and this listener is never removed, so the
        // adShown flag limits the ad request to the first pass.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 只在首次布局完成后加载一次信息流广告
                if (!adShown) {
                    // The width is read inside the layout callback because the view has no
                    // measured size before layout. The height is the width divided by 1.78: for
                    // example, 356 px wide gives 200 px tall, and both are converted to dp for the
                    // ad call.
                    float width = adContainer.getMeasuredWidth();
                    String posId2 = "YOUR_FEED_AD_CODE_ID";
                    ADByteDanceUtils.showXinXiLiuAd((Activity) context, posId2, adContainer, DisplayUtils.px2dip(context, width), DisplayUtils.px2dip(context, width / 1.78f), new ADByteDanceUtils.OnAdStateChangeListener() {
                        @Override
                        public void onAdStateChange(boolean state) {
                            // A true state selects bg2. False restores the original background.
                            backgroundLayout.setBackgroundResource(state ? R.drawable.icon_video_reward_top_bg2 : R.drawable.icon_video_reward_top_bg);
                        }
                    });
                    adShown = true;
                }
            }
        });
    }

    /**
     * Set to true only after the first feed ad request, so later layout passes skip the request.
     */
    private boolean adShown = false;

}
