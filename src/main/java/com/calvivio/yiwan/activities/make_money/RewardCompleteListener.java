/*
 * Bridges the reward video dialog back to the sign screen. A completed video claims the task with
 * isOk as the watched flag; closing does nothing.
 */
package com.calvivio.yiwan.activities.make_money;

import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;

class RewardCompleteListener implements OnRewardAdCompleteListener
{
	final SignButtonClickListener buttonListener;

	RewardCompleteListener(SignButtonClickListener _buttonListener) {
		buttonListener = _buttonListener;
	}

	@Override
    public void onComplete(boolean isOk) {
        buttonListener.infoListener.activity.receiveReward(buttonListener.task, isOk);
    }

    @Override
    public void onClose() {

    }
}
