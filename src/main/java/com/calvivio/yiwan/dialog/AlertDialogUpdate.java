/*
 * Shows an app update prompt built from a CheckUpdateBean: version name, formatted size, publish
 * time, description and upgrade share, plus a download progress button bound to the update info.
 * Both constructors register with ExitActivityObserver, so onActivityDestory drops the listener
 * and text views when the activity goes away. Tapping the header close image calls the
 * OnDialogListener. That click handler does not dismiss the dialog itself.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.CheckUpdateBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.view.ExtendDownloadProgressButton;

public class AlertDialogUpdate extends Dialog implements ExitActivityObserver.ExitActivityObserverAction {
    private CheckUpdateBean updateInfo;
    private ImageView closeView;
    private TextView versionNameView, sizeView, publishTimeView, descriptionView;
    private ExtendDownloadProgressButton downloadButton;
    private TextView upgradeCountView;

    public interface OnDialogListener {
        public void onClick();
    }

    public AlertDialogUpdate(Context context, CheckUpdateBean info, OnDialogListener listener) {
        super(context, R.style.customDialog);
        this.updateInfo = info;
        this.dialogListener = listener;
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    public AlertDialogUpdate(Context context, CheckUpdateBean info, OnDialogListener listener, OnDialogListener nextListener) {
        super(context, R.style.customDialog);
        this.updateInfo = info;
        this.dialogListener = listener;
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    /**
     * Set by the constructors and cleared in onActivityDestory, which is why the click handler
     * null-checks it.
     */
    private OnDialogListener dialogListener;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onActivityDestory() {
        dialogListener = null;
        versionNameView = null;
        sizeView = null;
        publishTimeView = null;
        descriptionView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature request before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_update_dialog);
        downloadButton = (ExtendDownloadProgressButton) findViewById(R.id.layout_update_dialog_down_btn);
        versionNameView = (TextView) findViewById(R.id.layout_update_dialog_version);
        upgradeCountView = (TextView) findViewById(R.id.layout_update_dialog_down_num);
        sizeView = (TextView) findViewById(R.id.layout_update_dialog_size);
        publishTimeView = (TextView) findViewById(R.id.layout_update_dialog_time);
        descriptionView = (TextView) findViewById(R.id.error_layout_text);
        // Each "-" in the description becomes a line break, e.g. "a-b" shows on two lines. With no
        // bean or no text the view is hidden.
        if (updateInfo != null && updateInfo.discribe != null) {
            descriptionView.setText(updateInfo.discribe.replace("-", "\n"));
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        closeView = (ImageView) findViewById(R.id.header_close_layout);
        // With a null bean the views keep their layout defaults, but the close image is still
        // wired below.
        if (null != updateInfo) {
            versionNameView.setText(updateInfo.gameVersionName);
            sizeView.setText(CommonHelper.formatSize(updateInfo.gameSize));
            publishTimeView.setText(updateInfo.publish);
            downloadButton.setDownloadInfo(updateInfo, "app版本更新");
            // Rewrites the button's label: when it reports "下载" or "更新", the button switches to
            // stroke style, fills its progress to 100 and shows "立即更新". Any other label, such as
            // progress text, passes through unchanged.
            downloadButton.setOnTextConversionListener(new ExtendDownloadProgressButton.OnTextConversionListener() {
                @Override
                public String updataText(String str) {
                    if ("下载".equals(str) || "更新".equals(str)) {
                        downloadButton.setStrokeButton(true);
                        downloadButton.setDownloadProgress(100);
                        return "立即更新";
                    } else {
                        return str;
                    }
                }
            });
            // The number is shown as a percentage, e.g. 85 gives "85%的人已升级".
            upgradeCountView.setText(updateInfo.mDownNumber+"%的人已升级");
        }
        closeView.setOnClickListener(clickListener);
    }

    /**
     * A field initializer, so it exists before the constructor body runs and onCreate can attach
     * it. Both ids call the same callback, and onCreate registers it only on header_close_layout.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.header_close_layout:
                    if (dialogListener != null) {
                        dialogListener.onClick();
                    }
                    break;
                case R.id.alert_dialog_update_case_22b:
                    if (dialogListener != null) {
                        dialogListener.onClick();
                    }
                    break;
            }
        }
    };
}
