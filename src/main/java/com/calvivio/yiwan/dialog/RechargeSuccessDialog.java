/*
 * Shows the result of a recharge in a BaseDialog body: either a success image with two lines of
 * text and extra views, or a failure image with a fixed message. The setters only store values.
 * They reach the views when initCenterView looks the views up and calls refreshView, so the
 * setters need to be called before that.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 充值成功 弹窗
 */
public class RechargeSuccessDialog extends BaseDialog {

    private TextView textOneView;
    private TextView textTwoView;
    private TextView detailButton;
    private String textOne;
    private String textTwo;
    private String title;
    private View extraViewOne;
    private View extraViewTwo;
    private TextView failureText;
    private ImageView statusImage;
    private boolean success;

    public RechargeSuccessDialog(Context context, String title) {
        super(context, title);
        this.title = title;
    }

    /**
     * Success shows textOne as plain text, parses textTwo as HTML, shows the extra views and hides
     * the failure text. Failure reverses the visibility and sets a fixed failure message.
     */
    private void refreshView() {
        if (success) {
            statusImage.setImageResource(R.mipmap.icon_pay_success);
            textOneView.setText(textOne);
            textTwoView.setText(Html.fromHtml(textTwo));
            if (extraViewOne != null) {
                extraViewOne.setVisibility(View.VISIBLE);
            }
            if (extraViewTwo != null) {
                extraViewTwo.setVisibility(View.VISIBLE);
            }
            failureText.setVisibility(View.GONE);
        } else {
            statusImage.setImageResource(R.mipmap.icon_pay_failure);
            failureText.setText("充值失败!");
            if (extraViewOne != null) {
                extraViewOne.setVisibility(View.GONE);
            }
            failureText.setVisibility(View.VISIBLE);
            extraViewTwo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initCenterView(View view) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 75% of the screen width, so a 1440-pixel screen gives 1080.
        layoutParams.width = (int) (DisplayUtils.screenWidth(getContext()) * (0.75));
        getWindow().setAttributes(layoutParams);

        setTitleText(title);
        extraViewOne = findViewById(R.id.tv_extra_one);
        extraViewTwo = findViewById(R.id.tv_extra_two);
        statusImage = (ImageView) findViewById(R.id.dialog_status);
        textOneView = (TextView) findViewById(R.id.tv_one);
        textTwoView = (TextView) findViewById(R.id.tv_two);
        failureText = (TextView) findViewById(R.id.tv_failure);
        detailButton = (TextView) findViewById(R.id.recharge_success_dialog_detail_button);
        // Whatever the result, this button opens the payment password screen.
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 去设置
                ActivityUtils.startToPaymentPasswordActivity(getContext());
            }
        });
        // Hides the bottom area that BaseDialog provides.
        setBottomVisibility(View.GONE);

        // Runs last, after every view above has been found, since refreshView uses them.
        refreshView();
    }

    @Override
    protected int centerViewId() {
        return R.layout.dialog_recharge_success_view;
    }

    @Override
    protected void release() {}

    public void setIsSuccess(boolean success) {
        this.success = success;
    }

    public void setTextOne(String one) {
        textOne = one;
    }

    public void setTextTwo(String two) {
        textTwo = two;
    }
}
