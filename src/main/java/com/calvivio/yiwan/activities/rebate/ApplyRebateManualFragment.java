/*
 * Fragment version of the manual rebate form. It reads the ApplyRebateRecordBean from the host
 * activity's intent under EXTRA_GAME, fills the fields, checks them on submit and posts them
 * through ProtocolApplyRebateManual. On success it finishes the host activity and sets no result
 * code of its own. Unlike the activity it adds a service-center button, shown only when
 * ServerGroupManager returns a non-empty URL, and the button slides down while the soft keyboard
 * is open. The prefill runs twice: once in initView and again in loadData(Context).
 */
package com.calvivio.yiwan.activities.rebate;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.dialog.LookUidDialog;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolApplyRebateManual;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.SoftKeyBoardListener;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.other.ServerGroupManager;

/**
 * Description: 手动申请Fragment
 */
public class ApplyRebateManualFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Same key string as ApplyRebateManualActivity.EXTRA_GAME, read from the host activity's
     * intent.
     */
    public static final String EXTRA_GAME = "extra_game_base";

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
    private TextView mServiceCenterButton;

    /**
     * Set only from a non-empty bean id; stays null for a blank form and is passed as is to the
     * request.
     */
    private String mGameId;
    private String mGameName;
    private String mAccount;
    private String mGameArea;
    private String mRoleName;
    private String mRechargeAmount;
    private String mRechargeTime;
    private String mQq;
    private String mUid;

    /**
     * Filled by loadData; initView uses its own local copy of the bean.
     */
    ApplyRebateRecordBean mGameInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.yw_activity_apply_rebate_manual;
    }

    @Override
    public String setPagerName() {
        return "手动申请Fragment";
    }

    @Override
    protected void initView(View view) {
        mSubmitButton = (TextView) view.findViewById(R.id.apply_rebate_manual_submit);
        mGameNameInput = (EditText) view.findViewById(R.id.apply_rebate_manual_game_name);
        mAccountInput = (EditText) view.findViewById(R.id.apply_rebate_manual_account);
        mGameAreaInput = (EditText) view.findViewById(R.id.apply_rebate_manual_game_area);
        mRoleNameInput = (EditText) view.findViewById(R.id.apply_rebate_manual_role_name);
        mRechargeAmountInput = (EditText) view.findViewById(R.id.apply_rebate_manual_recharge_amount);
        mRechargeTimeView = (TextView) view.findViewById(R.id.apply_rebate_manual_recharge_time);
        mQqInput = (EditText) view.findViewById(R.id.apply_rebate_manual_qq);
        mUidInput = (EditText) view.findViewById(R.id.apply_rebate_manual_uid);
        mLookUidButton = (TextView) view.findViewById(R.id.apply_rebate_manual_look_uid);
        mServiceCenterButton = (TextView) view.findViewById(R.id.tv_apply_manual_service_center);
        // The service-center button is visible only when a server-group URL exists; otherwise it
        // is GONE and takes no space.
        if (!TextUtils.isEmpty(ServerGroupManager.getServerGroupUrl(getContext()))) {
            mServiceCenterButton.setVisibility(View.VISIBLE);
        } else {
            mServiceCenterButton.setVisibility(View.GONE);
        }
        // The listener is attached to the host activity. Showing the keyboard moves the button
        // from translationY 0 to 200 pixels over 200 ms, and hiding it moves the button back from
        // 200 to 0, so the two animations mirror each other.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (mServiceCenterButton != null) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mServiceCenterButton, "translationY", 0, 200);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (mServiceCenterButton != null) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mServiceCenterButton, "translationY", 200, 0);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
            }
        });
        mLookUidButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        // The listener is set even when the button is GONE; it simply cannot be tapped then.
        mServiceCenterButton.setOnClickListener(this);

        // Defaults the recharge time to today, so the time check passes unless the bean gives
        // another time.
        mRechargeTimeView.setText(CommonHelper.formatTimeYMD(System.currentTimeMillis(), false));

        // Local variable read straight from the host intent; it is null when the extra is missing,
        // and then only the default date is shown.
        ApplyRebateRecordBean mGameInfo = (ApplyRebateRecordBean) getActivity().getIntent().getSerializableExtra(EXTRA_GAME);

        if (mGameInfo != null) {
            mGameNameInput.setText(mGameInfo.gameName);
            //账号取登录用户名
            mAccountInput.setText(UserManager.getInst().getUserName());
            mRechargeAmountInput.setText(mGameInfo.rechargeMoney);
            // An empty bean time keeps today's date rather than clearing the field.
            if (TextUtils.isEmpty(mGameInfo.time)) {
                mRechargeTimeView.setText(CommonHelper.formatTimeYMD(System.currentTimeMillis(), false));
            } else {
                mRechargeTimeView.setText(mGameInfo.time);
            }
            // Optional fields are written only when the bean has a value, so blanks never
            // overwrite the inputs.
            if (!TextUtils.isEmpty(mGameInfo.gameArea)) {
                mGameAreaInput.setText(mGameInfo.gameArea);
            }
            if (!TextUtils.isEmpty(mGameInfo.roleName)) {
                mRoleNameInput.setText(mGameInfo.roleName);
            }
            if (!TextUtils.isEmpty(mGameInfo.qq)) {
                mQqInput.setText(mGameInfo.qq);
            }
            if (!TextUtils.isEmpty(mGameInfo.uid)) {
                mUidInput.setText(mGameInfo.uid);
            }
            if (!TextUtils.isEmpty(mGameInfo.id)) {
                mGameId = mGameInfo.id;
            }
        }
    }

    @Override
    public void loadData(Context context) {
        // The context must be an Activity, or the cast throws. The bean is read only when the
        // extra exists; otherwise mGameInfo keeps any value it already had.
        if(((Activity)context).getIntent() != null && ((Activity)context).getIntent().hasExtra(EXTRA_GAME)){
            mGameInfo = (ApplyRebateRecordBean) ((Activity)context).getIntent().getSerializableExtra(EXTRA_GAME);
        }
        if (mGameInfo != null) {
            // Fills the form a second time with the same rules as initView; any exception stops
            // the fill at that point and is only printed.
            try {
                mGameNameInput.setText(mGameInfo.gameName);
                //账号取登录用户名
                mAccountInput.setText(UserManager.getInst().getUserName());
                mRechargeAmountInput.setText(mGameInfo.rechargeMoney);
                if (TextUtils.isEmpty(mGameInfo.time)) {
                    mRechargeTimeView.setText(CommonHelper.formatTimeYMD(System.currentTimeMillis(), false));
                } else {
                    mRechargeTimeView.setText(mGameInfo.time);
                }
                if (!TextUtils.isEmpty(mGameInfo.gameArea))
                    mGameAreaInput.setText(mGameInfo.gameArea);
                if (!TextUtils.isEmpty(mGameInfo.roleName))
                    mRoleNameInput.setText(mGameInfo.roleName);
                if (!TextUtils.isEmpty(mGameInfo.qq)) mQqInput.setText(mGameInfo.qq);
                if (!TextUtils.isEmpty(mGameInfo.uid)) mUidInput.setText(mGameInfo.uid);
                if (!TextUtils.isEmpty(mGameInfo.id)) {
                    mGameId = mGameInfo.id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_rebate_manual_look_uid:
                // The dialog takes the fragment's context, not the fragment itself.
                new LookUidDialog(getContext()).show();
                break;

            case R.id.apply_rebate_manual_submit:
                submitForm();
                break;
            case R.id.tv_apply_manual_service_center:
                // Opens the service center and records a statistic event whose label is the
                // button's caption.
                ActivityUtils.startServiceCenterActivity(getContext());
                StatisticUtil.countApplyRebateFragmentClick(getContext(), "联系客服");
                break;
        }
    }

    private void submitForm() {
        // Values are trimmed, so whitespace-only input fails the empty checks below.
        mGameName = mGameNameInput.getText().toString().trim();
        mAccount = mAccountInput.getText().toString().trim();
        mGameArea = mGameAreaInput.getText().toString().trim();
        mRoleName = mRoleNameInput.getText().toString().trim();
        mRechargeAmount = mRechargeAmountInput.getText().toString().trim();
        mRechargeTime = mRechargeTimeView.getText().toString().trim();
        mQq = mQqInput.getText().toString().trim();
        mUid = mUidInput.getText().toString().trim();

        // Checks stop at the first empty field with a single toast; UID is not checked and may be
        // sent empty.
        if (TextUtils.isEmpty(mGameName)) {
            ToastUtils.showShortToast(getContext(), "游戏名不能为空");
            return;
        }
        if (TextUtils.isEmpty(mAccount)) {
            ToastUtils.showShortToast(getContext(), "游戏账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(mGameArea)) {
            ToastUtils.showShortToast(getContext(), "游戏所在区服不能为空");
            return;
        }
        if (TextUtils.isEmpty(mRoleName)) {
            ToastUtils.showShortToast(getContext(), "游戏角色名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(mRechargeAmount)) {
            ToastUtils.showShortToast(getContext(), "充值金额不能为空");
            return;
        }
        if (TextUtils.isEmpty(mRechargeTime)) {
            ToastUtils.showShortToast(getContext(), "充值时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(mQq)) {
            ToastUtils.showShortToast(getContext(), "QQ号不能为空");
            return;
        }

        requestRebate(mGameName, mAccount, mGameArea, mRoleName, mRechargeAmount, mRechargeTime, mQq, mUid);
    }

    private void requestRebate(String gameName, String account, String gameArea, String roleName, String rechargeMoney, String rechargeTime, String qq, String uid) {
        // Login is checked after validation; a logged-out user goes to the login screen and the
        // submission is dropped.
        if (!UserManager.getInst().isLogined()) {
            ActivityUtils.startLoginActivity(getContext());
            return;
        }
        ProtocolApplyRebateManual mApplyProtocol = new ProtocolApplyRebateManual(getContext(), mGameId, gameName, account,
                gameArea, roleName, rechargeMoney, rechargeTime, qq, uid, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache,
                                  String msg) {
                // getContext returns null once the fragment is detached, so that case is skipped;
                // the cast also requires the host to be an Activity.
                if (getContext()!=null&&!((Activity)getContext()).isFinishing()) {
                    ToastUtils.showShortToast(getContext(), msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext()!=null&&!((Activity)getContext()).isFinishing()) {
                    // Finishes the whole host activity and sets no result code here, so the caller
                    // receives whatever result the host activity holds.
                    ToastUtils.showShortToast(getContext(), msg);
                    ((Activity)getContext()).finish();
                }
            }
        });
        mApplyProtocol.postRequest();
    }

    @Override
    protected void clearChildFragments() {
        // Only delegates to the base class.
        super.clearChildFragments();
    }
}
