/*
 * Hosts a download-ad dialog for the game passed in the intent and has no layout of its own. It
 * starts that game's download only after the dialog reports a completed reward ad. onCreate also
 * fires two requests whose results do not affect the flow: a stats report with the game id, and an
 * ad-strategy query whose response is only logged. Closing or dismissing the dialog finishes the
 * activity.
 */
package com.calvivio.yiwan.activities.mod;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.dialog.DialogDownloadAd;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolAdChance;
import com.calvivio.yiwan.protocol.ProtocolChanShanJiaTongJi;

public class DownloadAdActivity extends Activity {


    public static final String EXTRA_GAME_INFO = "extra_game_info";
    public static final String EXTRA_GAME_FROM = "extra_game_from";

    private DialogDownloadAd dialog;

    private BaseGameInfoBean gameInfo;
    private String gameFrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gameInfo is dereferenced for its id on the next request, so the intent must carry this
        // extra.
        gameInfo = (BaseGameInfoBean) getIntent().getSerializableExtra(EXTRA_GAME_INFO);
        gameFrom = getIntent().getStringExtra(EXTRA_GAME_FROM);
        //下载广告的请求统计
        new ProtocolChanShanJiaTongJi(this, gameInfo.gameId, "1",new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {

            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {

            }
        }).postRequest();
        dialog = new DialogDownloadAd(this);
        dialog.show();
        dialog.setBaseGameInfoBean(gameInfo);
        dialog.setOnRewardAdCompleteListener(new OnRewardAdCompleteListener() {
            @Override
            public void onComplete(boolean isOk) {
                if (gameInfo != null) {
                    // A false result leaves the dialog and activity open. Only a true result
                    // queues the download, passing gameFrom as the source and a true flag, and
                    // then finishes.
                    if (isOk) {
                        DownloadManager.getInst().addDownloadTask(HuiWanApplication.getHandler(), gameInfo, gameFrom, true);
                        finish();
                    }
                }
            }

            @Override
            public void onClose() {
                finish();
            }
        });

        // Ties the activity's lifetime to the dialog, so any dismissal finishes the activity. An
        // exception from finish() is only logged.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        new ProtocolAdChance(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                // The ad-strategy response is only written to the log; nothing else reads it.
                Log.e("TAG", "广告策略 = " + response);
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {

            }
        }).postRequest();

    }

}
