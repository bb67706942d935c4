/*
 * Shows a download-manager entry button as a circular progress ring around an icon, with a small
 * red badge. The constructor builds an image, a red point and a ring, registers with the download
 * manager, the database change observer and the activity-exit observer, and opens the download
 * manager screen on click. Most download, database and install events post a message to a handler,
 * which re-reads the database on the handler's thread and rebuilds the button. Progress ticks
 * instead move the ring directly, but only for the download that the last refresh stored in
 * mDownloadingFirstBean. onActivityDestory undoes all three registrations.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.network.download.IDownloadProgress;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.observer.ShuoWanSqliteObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 下载管理按钮1 进度条样式
 */
public class DownloadManagerButton1 extends RelativeLayout implements ExitActivityObserver.ExitActivityObserverAction,
        ShuoWanSqliteObserver.OnLitePalChangeListener, IDownloadProgress {

    private ImageView mImageView;

    private TextView mRedPoint;   //小红点

    private int mViewState = -1;

    private DownloadManageBtnProgress mProgress;

    private DownloadManager1Handler mHandler;

    /**
     * The download shown by the ring, reloaded by each refresh; null means no indicator download,
     * so the ring is hidden.
     */
    private DownloadGameInfoBean mDownloadingFirstBean;
    /**
     * Icon shown when no download is being indicated; restored by each refresh in that case.
     */
    private int mImageResId;

    public DownloadManagerButton1(Context context, AttributeSet attrs) {
        super(context, attrs);

        mProgress = new DownloadManageBtnProgress(getContext());
        // Kept hidden until a refresh finds a download to indicate.
        mProgress.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImageView = new ImageView(context);
        // An id is required because the red point's ALIGN_RIGHT and ALIGN_TOP rules refer to this
        // view by id.
        mImageView.setId(R.id.download_manager_button_image_view);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        mRedPoint = new TextView(context);
        mRedPoint.setId(R.id.download_manager_red_point);
        mRedPoint.setBackgroundResource(R.drawable.ic_download_manager_button1_m_red_point_ab);
        mRedPoint.setGravity(Gravity.CENTER);
        mRedPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
        mRedPoint.setTextColor(getResources().getColor(R.color.white));

        mHandler = new DownloadManager1Handler(this);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Padding the image by the ring's width keeps the icon inside the ring rather than under
        // its stroke.
        int paddingSize = mProgress.getRoundWidth();
        mImageView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        mImageView.setLayoutParams(lp);


        RelativeLayout.LayoutParams redPointLayout = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 10)
                , DisplayUtils.dip2px(getContext(), 10));
        redPointLayout.addRule(RelativeLayout.ALIGN_RIGHT, R.id.download_manager_button_image_view);
        redPointLayout.addRule(RelativeLayout.ALIGN_TOP, R.id.download_manager_button_image_view);
        mRedPoint.setLayoutParams(redPointLayout);

        addView(mImageView);
        addView(mRedPoint);
        // Added last so the ring is drawn above the image and the red point.
        addView(mProgress, progressParams);

        mImageResId = R.mipmap.ic_download_manager_button1_m_image_res_id_40;

        mImageView.setImageResource(mImageResId);

        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ActivityUtils.startDownloadManagerActivity(getContext(), 0, 0, "", "", "", "");
            }
        });

        // Sets the initial look before any event arrives.
        refreshDownloadManagerButton();

        // These three registrations are removed again in onActivityDestory.
        DownloadManager.getInst().addListener(this);
        ShuoWanSqliteObserver.getInstance().registerLitePalChangeListener(this);
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
    }

    /**
     * 刷新下载管理按钮
     */
    private void refreshDownloadManagerButton() {

        //判断进度条是否可见
        mDownloadingFirstBean = DBTool.queryDownloadManagerIndicator();

        // A download is being indicated, so its game icon replaces the default icon, the badge
        // hides and the ring shows. Any state other than DOWNLOADING draws the ring as paused.
        if (mDownloadingFirstBean != null) {
            if (mDownloadingFirstBean.getState() != DownloadManager.DOWNLOADING) {
                mProgress.setIsPause(true);
            } else {
                mProgress.setIsPause(false);
            }

            GlideImageLoadUtils.displayCircleImage(getContext(), mDownloadingFirstBean.gameIconUrl, mImageView,
                    0, 0, GlideImageLoadUtils.getIconNormalOptions());
            mRedPoint.setVisibility(GONE);
            mProgress.setVisibility(VISIBLE);

            // An end position of 0 is skipped to avoid dividing by zero. Multiplying by 100 before
            // dividing keeps small fractions from truncating to 0: currentPos 2,500,000 and endPos
            // 10,000,000 give 25. Values outside 0..100, such as currentPos past endPos, are
            // ignored.
            if (mProgress != null && mDownloadingFirstBean.getEndPos() != 0) {
                int progress = (int) (mDownloadingFirstBean.getCurrentPos() * 100 / mDownloadingFirstBean.getEndPos());
                if (progress >= 0 && progress <= 100) {
                    mProgress.setProgress(progress);
                }
            }

        } else {

            mImageView.setImageResource(mImageResId);
            mProgress.setVisibility(GONE);

            boolean isShowRedPoint = false;
            // The badge shows when at least one DOWNLOADED record has a package that is not
            // installed. The loop stops at the first such record.
            List<DownloadGameInfoBean> list = DBTool.queryDownloadApkInfoByState(DownloadManager.DOWNLOADED);
            if (list != null && list.size() > 0) {
                for (DownloadGameInfoBean bean : list) {
                    // 有已下载但尚未安装的包时显示小红点
                    if (!CommonHelper.isInstalledPackage(getContext(), bean.getPkgName())) {
                        isShowRedPoint = true;
                        break;
                    }
                }
            }
            //进度条不可见的情况 判断小红点是否可见
            if (isShowRedPoint) {
                mRedPoint.setVisibility(View.VISIBLE);
            } else {
                mRedPoint.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置下载管理按钮
     */
    private void setDownloadIdle(boolean isIdle) {
        if (isIdle) {
            mImageView.getLayoutParams().width = DisplayUtils.dip2px(getContext(), 24);
            mImageView.getLayoutParams().height = DisplayUtils.dip2px(getContext(), 24);
        } else {
            mImageView.getLayoutParams().width = DisplayUtils.dip2px(getContext(), 24);
            mImageView.getLayoutParams().height = DisplayUtils.dip2px(getContext(), 24);
        }
    }

    /**
     * 下载管理按钮handler
     */
    private static class DownloadManager1Handler extends Handler {

        private WeakReference<DownloadManagerButton1> mWeakReference;

        public DownloadManager1Handler(DownloadManagerButton1 view) {
            mWeakReference = new WeakReference<DownloadManagerButton1>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The view may already have been collected, so a message is dropped when the reference
            // is empty.
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }

            mWeakReference.get().refreshDownloadManagerButton();
        }
    }

    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        super.dispatchWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            refreshDownloadManagerButton();
        }
    }

    public int getViewState() {
        return mViewState;
    }

    @Override
    public void onActivityDestory() {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
        ShuoWanSqliteObserver.getInstance().unregisterLitePalChangeListener(this);
        DownloadManager.getInst().removeListener(this);
        if (mHandler != null) {
            // Drops any queued refresh so none runs after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onAdd(DownloadGameInfoBean downloadBean) {
        // Every state event goes through the handler, so the database read and the view changes
        // run on the handler's looper thread rather than on the caller's thread. The message code
        // 1 is not checked by handleMessage.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDelete(DownloadGameInfoBean downloadBean) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDownloadDelete(DownloadGameInfoBean info) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDownloadEnd(DownloadGameInfoBean info) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean info, String msg) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDownloadPaused(DownloadGameInfoBean info) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDownloadProgress(DownloadGameInfoBean info) {
        // Matches by download URL against the bean from the last refresh, so ticks for other
        // downloads are ignored. This path does not touch the database, so frequent ticks stay
        // cheap.
        if (mDownloadingFirstBean != null && info != null && mDownloadingFirstBean.gameDownloadUrl.equals(info.gameDownloadUrl)) {
            if (mProgress != null) {
                // The percentage comes from currentPos times 100 and endPos; results outside
                // 0..100 are skipped.
                int progress = CommonHelper.longDivision((info.getCurrentPos() * 100), info.getEndPos());
                if (progress >= 0 && progress <= 100) {
                    mProgress.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void onDownloadStart(DownloadGameInfoBean info) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDownloadWait(DownloadGameInfoBean info) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onInstall(String pkg) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onRemove(String pkg) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onUpdate(DownloadGameInfoBean downloadBean) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public boolean contains(String url) {
        return true;
    }

    /**
     * 当进度条在显示的时候 是不能设置图标的
     */
    public void setButtonImageResId(int resId) {
        // While the ring is visible, the method returns before storing resId, so that id is not
        // kept for later refreshes either.
        if (mProgress.getVisibility() == VISIBLE) {
            return;
        }
        mImageResId = resId;
        mImageView.setImageResource(resId);
    }
}
