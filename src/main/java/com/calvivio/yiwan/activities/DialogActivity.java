/*
 * Shows a dialog, from a bare activity, asking whether to keep downloading the games passed in the
 * intent over mobile data. Confirming queues each game with DownloadManager, and any dismissal
 * finishes the activity. While the dialog is open the activity listens for network changes and
 * closes once Wi-Fi returns, without queueing anything. The listener is registered in onCreate and
 * removed in onDestroy.
 */
package com.calvivio.yiwan.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.dialog.DownloadNetworkNoticeDialog;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.observer.NetOberver;

import java.util.List;

/**
 * 网络提示页面
 */
public class DialogActivity extends Activity implements NetOberver.OnNetTypeChangeListener {

    public static final String EXTRA_GAMES = "dialog_games";

    private DownloadNetworkNoticeDialog networkNoticeDialog;
    private List<DownloadGameInfoBean> downloadGames;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the starter must put a serializable list of DownloadGameInfoBean under
        // dialog_games, and the confirm loop calls size() on it.
        downloadGames = (List<DownloadGameInfoBean>) getIntent().getSerializableExtra(EXTRA_GAMES);
        networkNoticeDialog = new DownloadNetworkNoticeDialog(this, false, "当前使用的是移动网络,是否继续下载?", new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        }) {
            @Override
            protected void onClickConfirmBtn() {
                super.onClickConfirmBtn();
                // Each game is converted to a BaseGameInfoBean and queued on the application
                // handler, tagged with this screen's label, with false as the last argument.
                for (int i = 0; i < downloadGames.size(); i++) {
                    DownloadManager.getInst().addDownloadTask(HuiWanApplication.getHandler(), BaseGameInfoBean.downloadApkInfoBean2BaseGameInfoBean(downloadGames.get(i)),
                            "切换的移动网络界面", false);
                }
            }
        };
        networkNoticeDialog.show();
        networkNoticeDialog.setConfirmText("继续下载");
        networkNoticeDialog.setCancelText("取消下载");
        // Confirm, cancel and an outside dismissal all pass through here, so the activity never
        // outlives its dialog.
        networkNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogActivity.this.finish();
            }
        });
        NetOberver.getInstance().addNetTypeChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        NetOberver.getInstance().removeNetTypeChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onNetChange(boolean isNetEnable, boolean isWifi) {
        // Only a return to Wi-Fi closes the dialog; losing the network, or staying on mobile data,
        // leaves it open.
        if (isNetEnable && isWifi) {
            if (networkNoticeDialog != null) {
                networkNoticeDialog.dismiss();
                finish();
            }
        }
    }

}
