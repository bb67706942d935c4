/*
 * Shows the registration user agreement: initView puts the user_agreement string resource into the
 * layout's text view, and setupContent sets the screen title.
 */
package com.calvivio.yiwan.activities;

import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;

/**
 * 用户注册协议
 *
 */
public class UserProtocolActivity extends BaseTitleActivity {

    private TextView agreementText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void setupContent() {
        setTitle("用户协议");
    }

    @Override
    public String setPagerName() {
        return "注册用户协议";
    }

    @Override
    protected void initView() {
        agreementText = findViewById(R.id.agreement_textview);
        // The agreement text comes from a string resource, not from a network request.
        agreementText.setText(getResources().getString(R.string.user_agreement));
    }
}
