/*
 * Handles a tap on the sign button. Once today is signed it does nothing. Otherwise a task
 * offering double reward first shows the reward video dialog, whose callback claims the task, and
 * any other task is claimed at once with no video. RewardCompleteListener reads its fields.
 */
package com.calvivio.yiwan.activities.make_money;

import android.view.View;

import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.dialog.RewardVideoDialog;
import com.calvivio.yiwan.utils.StatisticUtil;

class SignButtonClickListener implements View.OnClickListener
{
	final SignInfoListener infoListener;
	final boolean signed;
	final NewerTaskBean task;

	SignButtonClickListener(SignInfoListener _infoListener, boolean _signed, NewerTaskBean _task) {
		infoListener = _infoListener;
		signed = _signed;
		task = _task;
	}

	@Override
    public void onClick(View v) {
        if (!signed) {
            StatisticUtil.generationAnalyse(infoListener.activity, "DailySignInPage", "点我签到");
            if (task.double_reward) {
                RewardVideoDialog videoDialog = new RewardVideoDialog(infoListener.activity, task);
                videoDialog.setOnDialogRewardCallBack(new RewardCompleteListener(this));
                videoDialog.show();
            } else {
                infoListener.activity.receiveReward(task, false);
            }
        }
    }
}
