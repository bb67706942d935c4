/*
 * Stand-in for the UnionPay payment SDK (billing): there is no payment service behind it. startPay
 * opens its pay screen for the transaction number, which hands the caller the answer for an unpaid
 * order (onActivityResult, extra pay_result "cancel"); nothing is ever charged. Only test code may
 * switch it to paid (the private field paid).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public final class UPPayAssistEx {

    /** The request code the pay screen answers under. */
    public static final int REQUEST_CODE = 10;

    private static boolean paid;

    private UPPayAssistEx() {
    }

    /** mode "00" is the production environment, "01" the test one; returns 0 when the pay screen opened. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity) || TextUtils.isEmpty(tn)) {
            return -1;
        }
        ((Activity) context).startActivityForResult(new Intent(context, PayActivity.class).putExtra("tn", tn)
                .putExtra("mode", mode), REQUEST_CODE);
        return 0;
    }

    /** The pay screen: shows nothing and answers at once. */
    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
            finish();
        }
    }
}
