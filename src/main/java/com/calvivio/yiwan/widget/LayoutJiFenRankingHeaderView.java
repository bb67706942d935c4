package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.make_money.JiFenRankingActivity;
import com.calvivio.yiwan.bean.JFRankingBean;
import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.dialog.RewardVideoDialog;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetReward;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

public class LayoutJiFenRankingHeaderView extends RelativeLayout {

    private ImageView mIconFirst;
    private TextView mNameTextFirst;
    private TextView mScoreTextFirst;
    private Button mButtonFirst;

    private ImageView mIconSecond;
    private TextView mNameTextSecond;
    private TextView mScoreTextSecond;
    private Button mButtonSecond;

    private ImageView mIconThird;
    private TextView mNameTextThird;
    private TextView mScoreTextThird;
    private Button mButtonThird;

    public LayoutJiFenRankingHeaderView(Context context) {
        super(context);
    }

    public LayoutJiFenRankingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutJiFenRankingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getReward(final NewerTaskBean bean, boolean isDoubleGet, final int index) {
        new ProtocolGetReward(getContext(), bean.id, bean.extra, isDoubleGet, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!((Activity) getContext()).isFinishing()) {
                    ((JiFenRankingActivity) getContext()).closeDlgLoading();
                    ToastUtils.showLongToast(getContext(), msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!((Activity) getContext()).isFinishing()) {
                    bean.available = true;
                    bean.receive = true;
                    ((JiFenRankingActivity) getContext()).closeDlgLoading();
                    ToastUtils.showLongToast(getContext(), msg);
                    switch (index) {
                        case 0:
                            mButtonFirst.setSelected(true);
                            break;
                        case 1:
                            mButtonSecond.setSelected(true);
                            break;
                        case 2:
                            mButtonThird.setSelected(true);
                            break;
                    }
                }
            }
        }).postRequest();
        ((JiFenRankingActivity) getContext()).showDloLoading("加载中...");
    }

    private void moBai(final JFRankingBean bean, final int index) {
        NewerTaskBean newerTaskBean = new NewerTaskBean();
        newerTaskBean.id = bean.integration_id;
        newerTaskBean.title = "";
        newerTaskBean.amount = 500;
        newerTaskBean.extra = bean.mid;
        newerTaskBean.double_reward = true;
        newerTaskBean.watch_amount = 1000L;
        RewardVideoDialog dialog = new RewardVideoDialog(getContext(), newerTaskBean);
        dialog.setOnDialogRewardCallBack(new OnRewardAdCompleteListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onComplete(boolean isFinished) {
                getReward(newerTaskBean, isFinished, index);
            }
        });
        dialog.show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconFirst = (ImageView) findViewById(R.id.iv_icon_0);
        mNameTextFirst = (TextView) findViewById(R.id.tv_name_0);
        mScoreTextFirst = (TextView) findViewById(R.id.tv_score_0);
        mButtonFirst = (Button) findViewById(R.id.btn_mo_bai_first);

        mIconSecond = (ImageView) findViewById(R.id.iv_icon_1);
        mNameTextSecond = (TextView) findViewById(R.id.tv_name_1);
        mScoreTextSecond = (TextView) findViewById(R.id.tv_score_1);
        mButtonSecond = (Button) findViewById(R.id.btn_mo_bai_two);

        mIconThird = (ImageView) findViewById(R.id.iv_icon_2);
        mNameTextThird = (TextView) findViewById(R.id.tv_name_2);
        mScoreTextThird = (TextView) findViewById(R.id.tv_score_2);
        mButtonThird = (Button) findViewById(R.id.btn_mo_bai_three);

    }

    public void setDataBean(final JFRankingBean firstBean, final JFRankingBean secondBean, final JFRankingBean thirdBean) {
        GlideImageLoadUtils.displayImage(getContext(), firstBean.logo, mIconFirst, GlideImageLoadUtils.getIconNormalOptions());
        mNameTextFirst.setText(firstBean. nickname);
        mScoreTextFirst.setText(firstBean. amount);
        mButtonFirst.setSelected(firstBean.worship);
        mButtonFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(getContext(), "RichLishPage", "膜拜冠");
                if (!mButtonFirst.isSelected()) {
                    moBai(firstBean, 0);
                }
            }
        });

        GlideImageLoadUtils.displayImage(getContext(), secondBean.logo, mIconSecond, GlideImageLoadUtils.getIconNormalOptions());
        mNameTextSecond.setText(secondBean. nickname);
        mScoreTextSecond.setText(secondBean. amount);
        mButtonSecond.setSelected(secondBean.worship);
        mButtonSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(getContext(), "RichLishPage", "膜拜亚");
                if (!mButtonSecond.isSelected()) {
                    moBai(secondBean, 1);
                }
            }
        });

        GlideImageLoadUtils.displayImage(getContext(), thirdBean.logo, mIconThird, GlideImageLoadUtils.getIconNormalOptions());
        mNameTextThird.setText(thirdBean. nickname);
        mScoreTextThird.setText(thirdBean. amount);
        mButtonThird.setSelected(thirdBean.worship);
        mButtonThird.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.generationAnalyse(getContext(), "RichLishPage", "膜拜季");

                if (!mButtonThird.isSelected()) {
                    moBai(thirdBean, 2);
                }
            }
        });

    }
}
