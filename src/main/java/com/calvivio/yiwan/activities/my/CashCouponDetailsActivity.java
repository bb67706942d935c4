/*
 * Shows one cash coupon passed as a serializable intent extra: its icon, name, activation hint,
 * usage condition, expiry and a fixed detail picture. bindCoupon chooses between two layouts. If
 * the coupon's game has a non-empty download URL, it shows the download steps and a download
 * button bound to that game. Otherwise it shows the general use rules and the activation section.
 * onDetails is a View click handler that opens the game's detail page under the same download-URL
 * condition.
 */
package com.calvivio.yiwan.activities.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.bean.CashCoupunBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.DownloadProgressButton2;

public class CashCouponDetailsActivity extends BaseTitleActivity {

    public static final String EXTRA_DETAILS = "extra_cash_coupun_base";

    /**
     * A fixed image shown in the detail area for every coupon, independent of the coupon data.
     */
    private static String detailsPicUrl = "http://static.example/Static/M/img/details_pic.png";

    private ImageView detailsPicView;

    private ImageView iconView;
    private TextView nameText;
    private TextView activateHintText;
    private TextView conditionText;
    private TextView expiryText;
    private TextView downloadTitleText;
    private TextView downloadTipText;

    private LinearLayout useRuleLayout;
    private LinearLayout activateLayout;

    private DownloadProgressButton2 downloadButton;


    private CashCoupunBean coupon;


    @Override
    protected void initView() {

        // If the extra is absent this is null, and bindCoupon then leaves every view at its layout
        // default.
        coupon = (CashCoupunBean) getIntent().getSerializableExtra(EXTRA_DETAILS);

        detailsPicView = findViewById(R.id.details_pic);

        iconView = findViewById(R.id.game_icon);
        nameText = findViewById(R.id.name_text);
        activateHintText = findViewById(R.id.activate_hint_text);
        conditionText = findViewById(R.id.condition_text);
        expiryText = findViewById(R.id.expiry_text);

        downloadTitleText = findViewById(R.id.download_title_text);
        downloadTipText = findViewById(R.id.download_tip_text);

        useRuleLayout = findViewById(R.id.use_rule_layout);
        activateLayout = findViewById(R.id.activate_layout);

        downloadButton = findViewById(R.id.download_button);
        // The button's colours are set here, before bindCoupon decides whether to show it and
        // binds the game to it.
        downloadButton.setBgColor(getResources().getColor(R.color.content_color));
        downloadButton.setGradientProgressColorByDefault();
        downloadButton.setOpenTextColor(getResources().getColor(R.color.black_tv_color1));
        downloadButton.setIdleTextColor(getResources().getColor(R.color.black_tv_color1));

        bindCoupon(coupon);
    }

    @Override
    protected void setupContent() {
        setTitle("现金券详情");
        setSearchVisibility(View.VISIBLE);
    }

    /**
     * Opens the game detail page only when the coupon has a game with a non-empty download URL.
     * This is the same test that shows the download section, and an empty string is passed as the
     * last argument.
     */
    public void onDetails(View view) {
        if (coupon.gameInfo != null) {
            if (!TextUtils.isEmpty(coupon.gameInfo.gameDownloadUrl)) {
                ActivityUtils.startNormalGameDetailActivity(this, coupon.gameInfo, "");
            }
        }
    }

    private void bindCoupon(CashCoupunBean bean) {
        if (bean != null) {
            //标题
            if (bean.gameInfo != null) {
                // A game coupon takes the game's name as its title. A coupon without a game gets a
                // generic "general cash coupon" title.
                setTitle(bean.gameInfo.gameName);
            } else {
                setTitle("通用现金券");
            }

            GlideImageLoadUtils.displayImage(this, bean.icon, iconView, GlideImageLoadUtils.getGameIconOptions());
            nameText.setText(bean.name);
            // Only -1 (no role registered on this account) and 1 (must log in with a game role)
            // set a hint. Any other value leaves the hint text as laid out.
            switch (bean.activateState) {
                case -1:
                    activateHintText.setText("当前账号未注册角色信息,需注册后才可使用");
                    break;
                case 1:
                    activateHintText.setText("需使用当前账号登录游戏角色才可使用");
                    break;
            }
            conditionText.setText("使用条件：" + bean.info);
            expiryText.setText("有效期至：" + bean.time);
            // For example, a coupon whose gameInfo has a download URL hides the use rules and
            // activation section. It shows the download title, a "1、download《game name》" step and
            // the download button. A coupon with no game, or with an empty URL, shows the opposite
            // set.
            if (bean.gameInfo != null && !TextUtils.isEmpty(bean.gameInfo.gameDownloadUrl)) {
                useRuleLayout.setVisibility(View.GONE);
                downloadTitleText.setVisibility(View.VISIBLE);

                activateLayout.setVisibility(View.GONE);
                downloadTipText.setVisibility(View.VISIBLE);
                downloadTipText.setText("1、下载《" + bean.gameInfo.gameName + "》游戏");
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setDownloadInfo(bean.gameInfo, "抵用券详情");
                // The game size is copied straight onto the button's public field after its
                // download info is set.
                downloadButton.mGameSize = bean.gameInfo.gameSize;

            } else {
                downloadTitleText.setVisibility(View.GONE);
                useRuleLayout.setVisibility(View.VISIBLE);

                downloadTipText.setVisibility(View.GONE);
                activateLayout.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
            }
            GlideImageLoadUtils.displayImage(this, detailsPicUrl, detailsPicView, GlideImageLoadUtils.getIconNormalOptions());
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_coupun_details;
    }

    @Override
    public String setPagerName() {
        return "现金券说明界面";
    }
}
