/*
 * Shows a task-explanation dialog whose button text, button colour, message and click action are
 * all chosen in onCreate from the type value given to a constructor. Type 0 only closes the
 * dialog. Type 1 closes it and then opens the share screen with the invite title and description.
 * Every other value, including 99, 100 and 500, shows the recharge button, which opens the
 * recharge screen, with the message picked per threshold. A spacer view is shown only for the 100
 * and 500 types.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.ShareActivity;
import com.calvivio.yiwan.utils.ActivityUtils;

/**
 * 任务说明弹窗
 */
public class DialogTaskNotice extends Dialog {
    /**
     * These values are what callers pass as the type argument. onCreate compares them with ==, so
     * any int other than 0 or 1 lands in the recharge branch.
     */
    public static final int TYPE_I_KNOWN = 0;//我知道了
    public static final int TYPE_YAO_QING = 1;//邀请好友
    /**
     * 99, 100 and 500 all share the red recharge button. For 100 and 500 the constant equals the
     * yuan amount named in the message.
     */
    public static final int TYPE_CHONG_ZHI = 99;//充值Y币
    public static final int TYPE_CHONG_ZHI_100 = 100;//充值Y币满100
    public static final int TYPE_CHONG_ZHI_500 = 500;//充值Y币满500

    /**
     * Kept because the invite branch passes it to startShareActivity. The recharge branch uses
     * getContext() instead.
     */
    private Context context;

    /**
     * Uses the default dialog theme. The type must be fixed here, because onCreate reads it only
     * once when the dialog is first created.
     */
    public DialogTaskNotice(@NonNull Context context, int type) {
        super(context);
        type_flag = type;
        this.context = context;
    }

    /**
     * Same as the other constructor, but with an explicit theme resource.
     */
    public DialogTaskNotice(@NonNull Context context, int themeResId, int type) {
        super(context, themeResId);
        type_flag = type;
        this.context = context;
    }

    private TextView tvAction;
    private TextView tv_content;
    /**
     * Set only by the constructors and read in onCreate. Changing it after the first show would
     * not rebuild the views.
     */
    private int type_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_task_notice);
        tv_content = (TextView) findViewById(R.id.tv_task_notice_content);
        tvAction = (TextView) findViewById(R.id.btn_task_notice_ok);
        findViewById(R.id.iv_tast_notice_friends_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Each branch sets the colour, the button text, the message and the click action together,
        // so a new type needs all four.
        if (type_flag == TYPE_I_KNOWN) {
            tvAction.setTextColor(getContext().getResources().getColor(R.color.color_green_40D65E));
            tvAction.setText("我知道了");
            tv_content.setText("成功登录任一弈玩变态游戏，即完成当前任务哦~");
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (type_flag == TYPE_YAO_QING) {
            tvAction.setTextColor(getContext().getResources().getColor(R.color.color_yellow_FFB224));

            tvAction.setText("前往邀请");
            tv_content.setText("分享弈玩游戏App邀请好友一起玩游戏，即完成当前任务！");
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before starting the share screen, so the dialog is gone when the
                    // user returns.
                    dismiss();
                    ActivityUtils.startShareActivity(context, ShareActivity.TYPE_TASK, "", "弈玩游戏，邀您一起玩游戏！",
                            "弈玩游戏盒子提供变态版BT手游、GM版手游、满VIP版手游、MOD、破解版等更多精彩在弈玩游戏破解盒子，更有内购破解版游戏,及独家福利礼包等,是您心目中理想的福利破解游戏盒子。",
                            "http://app.example/", "http://api.example/M/img/logo.png", "http://site.example/"
                    );
                }
            });
        } else {

            // Reached by any type other than 0 or 1. For a value that is not 99, 100 or 500, the
            // button is still set up, but the message keeps whatever the layout defines.
            tvAction.setTextColor(getContext().getResources().getColor(R.color.color_red_F81D10));
            {
                tvAction.setText("充值Y币");
                if (type_flag == TYPE_CHONG_ZHI) {
                    tv_content.setText("每日在弈玩变态游戏内使用微信/支付宝/银联支付任意金额，或在弈玩游戏App中充值任意Y币，都可以完成任务哦~");
                } else if (type_flag == TYPE_CHONG_ZHI_100) {
                    tv_content.setText("每日在弈玩变态游戏内使用微信/支付宝/银联支付累计支付满100元，或在弈玩游戏App中充值Y币满100元，都可以完成任务哦~");
                } else if (type_flag == TYPE_CHONG_ZHI_500) {
                    tv_content.setText("每日在弈玩变态游戏内使用微信/支付宝/银联支付累计支付满500元，或在弈玩游戏App中充值Y币满500元，都可以完成任务哦~");
                }
                tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Uses the dialog's own context to open the recharge page after closing.
                        ActivityUtils.startToMyRechargeActivity(getContext());
                    }
                });
            }
        }

        // Example: type 100 or 500 gives VISIBLE, while type 99 or 0 gives GONE.
        View mSpaceFirst = findViewById(R.id.tast_notice_space);
        mSpaceFirst.setVisibility(type_flag == TYPE_CHONG_ZHI_100 || type_flag == TYPE_CHONG_ZHI_500 ? View.VISIBLE : View.GONE);
    }
}
