/*
 * Lets a logged-in user redeem an exchange code. On a tap, the trimmed code is sent through
 * ProtocolTranslateY while a loading dialog shows, and the server's message is toasted whether the
 * request succeeds or fails. After a success it asks UserManager to request the gold balance
 * again. Logged-out users are told to log in and sent to the login screen.
 */
package com.calvivio.yiwan.activities.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.user.ProtocolTranslateY;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatusBarUtils;
import com.calvivio.yiwan.utils.ToastUtils;

public class YTranslateActivity extends BaseActivity {

    private EditText exchangeCodeInput;
    private Button exchangeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ytranslate;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ytranslate_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        exchangeCodeInput = (EditText) findViewById(R.id.ytranslate_exchange_code_input);
        exchangeButton = (Button) findViewById(R.id.ytranslate_exchange_button);

        // The title's top margin is set to the status bar height, so the title is pushed down by
        // that amount.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.ytranslate_title_layout).getLayoutParams();
        params.topMargin = StatusBarUtils.getStatusBarHeight1(this);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInst().isLogined()) {
                    String exchangeCode = exchangeCodeInput.getText().toString().trim();
                    // Input made only of spaces trims to empty and gets the prompt toast without
                    // any request.
                    if (TextUtils.isEmpty(exchangeCode)) {
                        ToastUtils.showToastCenter(YTranslateActivity.this, "请输入兑换码");
                    } else {
                        showDloLoading("数据刷新中...");
                        // The field is cleared before the request is sent, so the code is gone
                        // from the input even if redemption fails.
                        exchangeCodeInput.setText("");
                        new ProtocolTranslateY(YTranslateActivity.this, new ProtocolBaseSignWithCache1.IProtocolListener() {
                            @Override
                            public void onSuccess(int state, String msg, String response) {
                                if (!YTranslateActivity.this.isFinishing()) {
                                    // The dialog is closed only while the activity is not
                                    // finishing, the same guard the failure branch uses.
                                    closeDlgLoading();
                                    ToastUtils.showToastCenter(YTranslateActivity.this, msg);
                                    // The gold balance is re-requested only after a success, since
                                    // a failed redemption leaves it unchanged.
                                    UserManager.getInst().requestUserGold();
                                }
                            }

                            @Override
                            public void onFailure(int state, boolean cache, String msg) {
                                if (!YTranslateActivity.this.isFinishing()) {
                                    closeDlgLoading();
                                    ToastUtils.showToastCenter(YTranslateActivity.this, msg);
                                }
                            }
                        }, exchangeCode).postRequest();

                    }
                } else {
                    // Without a login the code is not sent and the input is kept.
                    ToastUtils.showToastCenter(YTranslateActivity.this, "请先登录");
                    ActivityUtils.startLoginActivity(YTranslateActivity.this);
                }
            }
        });


    }

    @Override
    public String setPagerName() {
        return "Y币兑换";
    }
}
