/*
 * Callback pair for a reward ad: whether it completed, and when it closes.
 */
package com.calvivio.yiwan.interface_pkg;

public interface OnRewardAdCompleteListener {

    void onComplete(boolean isComplete);

    void onClose();
}
