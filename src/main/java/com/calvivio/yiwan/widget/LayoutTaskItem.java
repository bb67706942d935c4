/*
 * Renders one task row from a NewerTaskBean and handles its action button. setDataBean fills the
 * image, title, brief and points, sets the TaskStateView state from the available and receive
 * flags, and stores the bean as that view's tag. A tap branches on the button's current label. The
 * claim label goes through the optional reward video to getReward, while the go-do label shows a
 * notice dialog or opens a screen chosen by task type and title keywords. getReward posts the
 * claim and then updates the host NewerTaskActivity, which must be the view's context.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.make_money.NewerTaskActivity;
import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.dialog.DialogTaskNotice;
import com.calvivio.yiwan.dialog.RewardVideoDialog;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetReward;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.TaskStateView;

public class LayoutTaskItem extends LinearLayout {
    private ImageView mImageView;
    private TextView mTitleText;
    private TextView mDesText;
    private TextView mJiFenText;
    private TaskStateView mTaskStateView;

    public LayoutTaskItem(Context context) {
        super(context);
    }

    public LayoutTaskItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutTaskItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must finish before setDataBean runs, because it writes to every one of
        // these views without null checks.
        mImageView = findViewById(R.id.iv_task_image);
        mTitleText = findViewById(R.id.tv_task_title);
        mDesText = findViewById(R.id.tv_task_des);
        mJiFenText = findViewById(R.id.tv_task_jifen);
        mTaskStateView = findViewById(R.id.view_task_state);
    }

    public void setDataBean(NewerTaskBean bean) {
        GlideImageLoadUtils.displayImage(getContext(), bean.image, mImageView, GlideImageLoadUtils.getGameIconOptions());
        mTitleText.setText(bean.title);
        mDesText.setText(bean.brief);
        // Points text starts with a space, e.g. amount 50 shows " 积分 +50".
        mJiFenText.setText(" 积分 +" + bean.amount);
        // States are checked in order: not available is undone, available but not received is
        // claimable, and anything else is completed.
        if (!bean.available) {
            mTaskStateView.setState(TaskStateView.STATE_UNDONE);
        } else if (!bean.receive) {
            mTaskStateView.setState(TaskStateView.STATE_NOT_RECEIVE);
        } else {
            mTaskStateView.setState(TaskStateView.STATE_COMPLETED);
        }
        // The click reads the bean back from this tag, so the bean that is claimed is whichever
        // one setDataBean stored last.
        mTaskStateView.setTag(bean);
        mTaskStateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewerTaskBean tag = (NewerTaskBean) v.getTag();
                //领取的点击
                TextView tView = (TextView) v;
                // The branch depends on the displayed label. TaskStateView must be a TextView or
                // the cast throws, and its labels must equal these strings exactly; any other
                // label makes the tap do nothing.
                if (tView.getText().equals("领取")) {
                    //领取奖励
                    if (tag.type == 2) {
                        // Types 2, 3 and 10000 each log to their own page; any other type logs
                        // nothing here.
                        StatisticUtil.generationAnalyse(getContext(), "NoviceTaskPage", tag.title + "-领取");
                    } else if (tag.type == 3) {
                        StatisticUtil.generationAnalyse(getContext(), "DailyTaskPage", tag.title + "-领取");
                    } else if (tag.type == 10000) {
                        StatisticUtil.generationAnalyse(getContext(), "AchievementTaskPage", tag.title + "-领取");
                    }

                    // With double_reward set, the claim waits for the video dialog's onComplete,
                    // whose flag picks the doubled amount; onClose claims nothing.
                    if (tag.double_reward) {
                        RewardVideoDialog dialog = new RewardVideoDialog(getContext(), tag);
                        dialog.setOnDialogRewardCallBack(new OnRewardAdCompleteListener() {
                            @Override
                            public void onComplete(boolean reward) {
                                getReward(tag, reward);
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                        dialog.show();
                    } else {
                        getReward(tag, false);
                    }
                } else if (tView.getText().equals("去完成")) {
                    if (tag.type == 2) {
                        StatisticUtil.generationAnalyse(getContext(), "NoviceTaskPage", tag.title + "-去完成");
                    } else if (tag.type == 3) {
                        StatisticUtil.generationAnalyse(getContext(), "DailyTaskPage", tag.title + "-去完成");
                    } else if (tag.type == 10000) {
                        StatisticUtil.generationAnalyse(getContext(), "AchievementTaskPage", tag.title + "-去完成");
                    }
                    //按任务类型弹出提示或跳转
                    if (tag.type == 3) {
                        // Type 3 titles are matched against keywords in order, so a title
                        // containing both of the first two keywords gets the first dialog; a title
                        // that matches none of them opens nothing.
                        if (tag.title.contains("登录游戏")) {
                            DialogTaskNotice dialogTaskNotice = new DialogTaskNotice(getContext(), R.style.AlertDialogTheme, DialogTaskNotice.TYPE_I_KNOWN);
                            dialogTaskNotice.show();
                        } else if (tag.title.contains("分享")) {
                            DialogTaskNotice dialogTaskNotice = new DialogTaskNotice(getContext(), R.style.AlertDialogTheme, DialogTaskNotice.TYPE_YAO_QING);
                            dialogTaskNotice.show();
                        } else if (tag.title.contains("充值")) {
                            // "100" is tested before "500", so a title containing "1000" also
                            // matches "100" and gets that dialog; a title with neither gets the
                            // generic recharge dialog.
                            if (tag.title.contains("100")) {
                                DialogTaskNotice dialogTaskNotice = new DialogTaskNotice(getContext(), R.style.AlertDialogTheme, DialogTaskNotice.TYPE_CHONG_ZHI_100);
                                dialogTaskNotice.show();
                            } else if (tag.title.contains("500")) {
                                DialogTaskNotice dialogTaskNotice = new DialogTaskNotice(getContext(), R.style.AlertDialogTheme, DialogTaskNotice.TYPE_CHONG_ZHI_500);
                                dialogTaskNotice.show();
                            } else {
                                DialogTaskNotice dialogTaskNotice = new DialogTaskNotice(getContext(), R.style.AlertDialogTheme, DialogTaskNotice.TYPE_CHONG_ZHI);
                                dialogTaskNotice.show();
                            }
                        }
                    } else if (tag.type == 10000) {
                        // Type 10000 opens the daily sign-in screen or the recharge screen by
                        // keyword; any other title does nothing.
                        if (tag.title.contains("签到")) {
                            ActivityUtils.startDaylySignActivity(getContext());
                        } else if (tag.title.contains("充值")) {
                            ActivityUtils.startToMyRechargeActivity(getContext());
                        }
                    } else {

                        // Every other type, including 2, opens the personal info screen.
                        ActivityUtils.startToPersonalInfoActivity(getContext());
                    }
                }
            }
        });
    }


    /**
     * Only types 2 and 3 log the claim choice. The context must be a NewerTaskActivity, or the
     * casts in the callbacks and at the end throw ClassCastException.
     */
    private void getReward(NewerTaskBean tag, boolean isDouble) {
        if (tag.type == 2) {
            StatisticUtil.generationAnalyse(this.getContext(), "NoviceTaskPage", "领取弹窗-" + (isDouble ? "加倍领取" : "基础领取"));
        } else if (tag.type == 3) {
            StatisticUtil.generationAnalyse(this.getContext(), "DailyTaskPage", "领取弹窗-" + (isDouble ? "加倍领取" : "基础领取"));
        }
        ProtocolGetReward protocolGetReward = new ProtocolGetReward(getContext(), tag.id, isDouble, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Checks for a null context and a finishing activity before touching dialogs or
                // toasts.
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    ((NewerTaskActivity) getContext()).closeDlgLoading();
                    ToastUtils.showLongToast(getContext(), msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    // The flags are set locally before notifyDataSetChange, so the redrawn row
                    // shows the completed state at once; only type 10000 also calls loadData.
                    tag.available = true;
                    tag.receive = true;
                    ((NewerTaskActivity) getContext()).notifyDataSetChange();
                    ((NewerTaskActivity) getContext()).closeDlgLoading();
                    ToastUtils.showLongToast(getContext(), msg);
                    //刷新数据
                    if (tag.type == 10000) {
                        ((NewerTaskActivity) getContext()).loadData();
                    }
                }
            }
        });

        // The request is posted first and the loading dialog shown afterwards; both callbacks
        // close that dialog.
        protocolGetReward.postRequest();
        ((NewerTaskActivity) getContext()).showDloLoading("正在领取...");
    }
}
