/*
 * Drives the bottom bar of a game detail screen: a download progress button plus share and
 * feedback text buttons, found by id once inflation finishes. setBaseGameInfo binds the download
 * button to a game and must run before setGameDetailBean, which reads the stored base bean's size
 * and only then attaches click handling to share and feedback. onClick uses both beans: sharing
 * combines the id and URLs from the base bean with share text from the detail bean, and feedback
 * uses the detail bean's id and name. Each of these two clicks is also counted through
 * StatisticUtil with a fixed label.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.ShareActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.NormalGameDetailBean;
import com.calvivio.yiwan.dialog.FeedbackDialog;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.ExtendDownloadProgressButton;

public class LayoutGameDetailBottomCommentLayout extends LinearLayout implements View.OnClickListener {

    private BaseGameInfoBean mBaseGameInfoBean;

    private TextView mFankuiButton;
    private TextView mShareImage;

    private NormalGameDetailBean mNormalGameDetailBean;

    private ExtendDownloadProgressButton mDownloadProgressButton;

    OnSelectTabListener mOnSelectTabListener;

    public LayoutGameDetailBottomCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.game_detail_be_share:
                // The share button only gets this listener in setGameDetailBean after a non-null
                // detail bean was stored, so mNormalGameDetailBean is set by now; only the base
                // bean still needs the null check.
                if (mBaseGameInfoBean != null) {
                    ActivityUtils.startShareActivity(getContext(), ShareActivity.TYPE_GAME, mBaseGameInfoBean.gameId,
                            mNormalGameDetailBean.shareName, mNormalGameDetailBean.gameDes, mBaseGameInfoBean.gameDownloadUrl,
                            mBaseGameInfoBean.gameIconUrl, mNormalGameDetailBean.webAddress);
                }
                // The click is counted even when no share screen was opened because the base bean
                // was missing.
                StatisticUtil.countGameDetailClick(getContext(), "分享按钮", "");
                break;
            case R.id.be_common:
                FeedbackDialog feedbackDialog = new FeedbackDialog(getContext());
                feedbackDialog.showDialog(mNormalGameDetailBean.gameId, mNormalGameDetailBean.gameName);

                StatisticUtil.countGameDetailClick(getContext(), "游戏反馈按钮", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so lookups happen here; every setter below relies
        // on these fields being filled.
        mDownloadProgressButton = (ExtendDownloadProgressButton) findViewById(R.id.game_detail_activity_be_download);
        mShareImage = (TextView) findViewById(R.id.game_detail_be_share);
        mFankuiButton = (TextView) findViewById(R.id.be_common);
        // Styles the download button as white with black text in both its open and idle states.
        mDownloadProgressButton.setBgColor(getResources().getColor(R.color.white));
        mDownloadProgressButton.setOpenTextColor(getResources().getColor(R.color.black));
        mDownloadProgressButton.setIdleTextColor(getResources().getColor(R.color.black));

    }

    /**
     * 事件回调接口
     */
    public interface OnSelectTabListener {
        void setSelectTab(int code);
    }

    /**
     * 设置事件回调接口
     */
    public void setOnSelectTabListener(OnSelectTabListener onSelectTabListener) {
        mOnSelectTabListener = onSelectTabListener;
    }

    public void setBaseGameInfo(BaseGameInfoBean bean) {
        // A null bean hides the button with INVISIBLE rather than GONE, so it keeps its space and
        // the share and feedback buttons do not shift.
        if (bean != null) {
            mDownloadProgressButton.setVisibility(VISIBLE);
            mDownloadProgressButton.setDownloadInfo(bean, "游戏详情页");
            mBaseGameInfoBean = bean;
            mDownloadProgressButton.mGameSize = bean.gameSize;
            // For a game whose gamePlatform is 12, a converter rewrites the plain download label
            // into a label that includes the formatted game size; every other button text passes
            // through unchanged.
            if (bean != null && bean.gamePlatform == 12) {
                mDownloadProgressButton.setOnTextConversionListener(new ExtendDownloadProgressButton.OnTextConversionListener() {

                    @Override
                    public String updataText(String text) {
                        if ("下载".equals(text)) {
                            return "加速版(" + CommonHelper.formatSize(mBaseGameInfoBean.gameSize) + ")";
                        }
                        return text;
                    }
                });
            }
        } else {
            mDownloadProgressButton.setVisibility(INVISIBLE);
        }
    }

    public void setGameDetailBean(NormalGameDetailBean bean) {
        // Reads the bean stored by setBaseGameInfo, so a non-null base bean must have been set
        // before this call.
        mDownloadProgressButton.mGameSize = mBaseGameInfoBean.gameSize;
        if (bean != null) {
            mNormalGameDetailBean = bean;
            // Click handling is attached only here, so share and feedback stay inert until a
            // non-null detail bean arrives.
            mShareImage.setOnClickListener(this);
            mFankuiButton.setOnClickListener(this);
            // Same label conversion as in setBaseGameInfo, but the platform check and the
            // displayed size come from the detail bean instead of the base bean.
            if (mNormalGameDetailBean != null && mNormalGameDetailBean.gamePlatform == 12) {
                mDownloadProgressButton.setOnTextConversionListener(new ExtendDownloadProgressButton.OnTextConversionListener() {

                    @Override
                    public String updataText(String text) {
                        if ("下载".equals(text)) {
                            return "加速版(" + CommonHelper.formatSize(mNormalGameDetailBean.gameSize) + ")";
                        }
                        return text;
                    }
                });
            }
        }
    }

}
