/*
 * Shows a manual rebate application form, fills it from an ApplyRebateRecordBean passed in the
 * intent under EXTRA_GAME, checks the required fields on submit and posts them through
 * ProtocolApplyRebateManual. initViews binds the views and reads the bean, and loadData then uses
 * both to fill the form, so it must run after initViews. The isResultOk flag links the network
 * callback to every exit path: a successful post finishes with RESULT_OK, and leaving any other
 * way returns RESULT_CANCELED.
 */
package com.calvivio.yiwan.activities.rebate;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.dialog.LookUidDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolApplyRebateManual;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * Description: 手动申请Activity
 */
public class ApplyRebateManualActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes a serialized ApplyRebateRecordBean; the
     * fragment version of this form reads the same key.
     */
    public static final String EXTRA_GAME = "extra_game_base";

    /**
     * Holds the latest request; each submit that passes validation and the login check replaces it
     * with a new one.
     */
    private ProtocolApplyRebateManual mApplyProtocol;
    private EditText mGameNameInput;
    private EditText mAccountInput;
    private EditText mGameAreaInput;
    private EditText mRoleNameInput;
    private EditText mRechargeAmountInput;
    private EditText mQqInput;
    private EditText mUidInput;
    private TextView mRechargeTimeView;
    private TextView mLookUidButton;
    private TextView mSubmitButton;

    private ApplyRebateRecordBean mGameInfo;

    /**
     * Game id sent with the request; it is set only from a non-empty bean id and otherwise stays
     * null.
     */
    private String mGameId;
    private String mGameName;
    /**
     * Trimmed copies of the form fields, taken again at the start of every submit.
     */
    private String mAccount;
    private String mGameArea;
    private String mRoleName;
    private String mRechargeAmount;
    private String mRechargeTime;
    private String mQq;
    private String mUid;

    /**
     * Becomes true only in the success callback; both back paths turn it into the result code.
     */
    private boolean isResultOk = false;

    @Override
    protected int getLayoutId() {
        return R.layout.yw_activity_apply_rebate_manual;
    }

    @Override
    public String setPagerName() {
        return "手动申请";
    }

    @Override
    protected void setupContent() {
        setTitle("手动申请");
    }

    @Override
    protected void initViews() {
        // Null when the activity is started without the extra, and then loadData leaves every
        // field as the layout and initViews left it.
        mGameInfo = (ApplyRebateRecordBean) getIntent().getSerializableExtra(EXTRA_GAME);
        mSubmitButton = (TextView) findViewById(R.id.apply_rebate_manual_submit);
        mGameNameInput = (EditText) findViewById(R.id.apply_rebate_manual_game_name);
        mAccountInput = (EditText) findViewById(R.id.apply_rebate_manual_account);
        mGameAreaInput = (EditText) findViewById(R.id.apply_rebate_manual_game_area);
        mRoleNameInput = (EditText) findViewById(R.id.apply_rebate_manual_role_name);
        mRechargeAmountInput = (EditText) findViewById(R.id.apply_rebate_manual_recharge_amount);
        mRechargeTimeView = (TextView) findViewById(R.id.apply_rebate_manual_recharge_time);
        mQqInput = (EditText) findViewById(R.id.apply_rebate_manual_qq);
        mUidInput = (EditText) findViewById(R.id.apply_rebate_manual_uid);
        mLookUidButton = (TextView) findViewById(R.id.apply_rebate_manual_look_uid);

        mLookUidButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);

        // Defaults the recharge time to today, so the required time check passes unless a caller
        // supplies its own time.
        mRechargeTimeView.setText(CommonHelper.formatTimeYMD(System.currentTimeMillis(), false));
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Without a bean nothing is prefilled and mGameId stays null.
        if (mGameInfo != null) {
            mGameNameInput.setText(mGameInfo.gameName);
            //账号取登录用户名
            mAccountInput.setText(UserManager.getInst().getUserName());
            // The account field is filled with the logged-in user's name rather than any value
            // from the bean.
            mRechargeAmountInput.setText(mGameInfo.rechargeMoney);
            // An empty bean time keeps today's date, so an empty time from the caller never clears
            // the default.
            if (TextUtils.isEmpty(mGameInfo.time)) {
                mRechargeTimeView.setText(CommonHelper.formatTimeYMD(System.currentTimeMillis(), false));
            } else {
                mRechargeTimeView.setText(mGameInfo.time);
            }
            // Optional fields are written only when the bean has a value, so empty bean values
            // never blank out the inputs.
            if (!TextUtils.isEmpty(mGameInfo.gameArea)) mGameAreaInput.setText(mGameInfo.gameArea);
            if (!TextUtils.isEmpty(mGameInfo.roleName))
                mRoleNameInput.setText(mGameInfo.roleName);
            if (!TextUtils.isEmpty(mGameInfo.qq)) mQqInput.setText(mGameInfo.qq);
            if (!TextUtils.isEmpty(mGameInfo.uid)) mUidInput.setText(mGameInfo.uid);
            if (!TextUtils.isEmpty(mGameInfo.id)) {
                mGameId = mGameInfo.id;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_rebate_manual_look_uid:
                new LookUidDialog(this).show();
                break;

            case R.id.apply_rebate_manual_submit:
                submitForm();
                break;
        }
    }

    private void submitForm() {
        // Every value is trimmed, so a field holding only spaces counts as empty in the checks
        // below.
        mGameName = mGameNameInput.getText().toString().trim();
        mAccount = mAccountInput.getText().toString().trim();
        mGameArea = mGameAreaInput.getText().toString().trim();
        mRoleName = mRoleNameInput.getText().toString().trim();
        mRechargeAmount = mRechargeAmountInput.getText().toString().trim();
        mRechargeTime = mRechargeTimeView.getText().toString().trim();
        mQq = mQqInput.getText().toString().trim();
        mUid = mUidInput.getText().toString().trim();

        // Checks run top to bottom and stop at the first empty field with a toast, so only one
        // message shows per tap; UID is the only field not checked and may be sent empty.
        if (TextUtils.isEmpty(mGameName)) {
            ToastUtils.showShortToast(this, "游戏名不能为空");
            return;
        }
        if (TextUtils.isEmpty(mAccount)) {
            ToastUtils.showShortToast(this, "游戏账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(mGameArea)) {
            ToastUtils.showShortToast(this, "游戏所在区服不能为空");
            return;
        }
        if (TextUtils.isEmpty(mRoleName)) {
            ToastUtils.showShortToast(this, "游戏角色名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(mRechargeAmount)) {
            ToastUtils.showShortToast(this, "充值金额不能为空");
            return;
        }
        if (TextUtils.isEmpty(mRechargeTime)) {
            ToastUtils.showShortToast(this, "充值时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(mQq)) {
            ToastUtils.showShortToast(this, "QQ号不能为空");
            return;
        }

        requestRebate(mGameName, mAccount, mGameArea, mRoleName, mRechargeAmount, mRechargeTime, mQq, mUid);
    }

    private void requestRebate(String gameName, String account, String gameArea, String roleName, String rechargeMoney, String rechargeTime, String qq, String uid) {
        // Login is checked only after validation passes; a logged-out user is sent to the login
        // screen and the form is not sent, so they must tap submit again afterwards.
        if (!UserManager.getInst().isLogined()) {
            ActivityUtils.startLoginActivity(this);
            return;
        }
        mApplyProtocol = new ProtocolApplyRebateManual(this, mGameId, gameName, account,
                gameArea, roleName, rechargeMoney, rechargeTime, qq, uid, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache,
                                  String msg) {
                // The callback can arrive after the user has left the screen, so the toast is
                // shown only while the activity is not finishing.
                if (ApplyRebateManualActivity.this != null && !ApplyRebateManualActivity.this.isFinishing()) {
                    ToastUtils.showShortToast(ApplyRebateManualActivity.this, msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (ApplyRebateManualActivity.this != null && !ApplyRebateManualActivity.this.isFinishing()) {
                    ToastUtils.showShortToast(ApplyRebateManualActivity.this, msg);
                    // The flag and the result code are set before finish so the caller receives
                    // RESULT_OK.
                    isResultOk = true;
                    setResult(isResultOk ? RESULT_OK : RESULT_CANCELED);
                    ApplyRebateManualActivity.this.finish();
                }
            }
        });
        mApplyProtocol.postRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here (returns true) so that the result code is set before finishing
        // instead of by the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(isResultOk ? RESULT_OK : RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void goBack() {
        // The title-bar back path sets the same result code before the base class handles
        // navigation.
        setResult(isResultOk ? RESULT_OK : RESULT_CANCELED);
        super.goBack();
    }
}
