/*
 * Offers a reward video in a dialog that cannot be cancelled. The download button and the close
 * icon both post a statistics request for the game, "2" for download and "3" for close, and ignore
 * its result. Download then shows the reward ad. Close either runs the download path or finishes
 * the host activity, depending on the game's show_ads_close flag. setBaseGameInfoBean must be
 * called before either button is clicked, and the context must be an Activity.
 */
package com.calvivio.yiwan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.leto.game.ad.lightingbox.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolChanShanJiaTongJi;
import com.calvivio.yiwan.utils.ADRewardCeLueUtils;

public class DialogDownloadAd extends Dialog {
    private ImageView closeView;
    private BaseGameInfoBean gameInfo;
    private Context context;

    private OnRewardAdCompleteListener rewardListener;


    public DialogDownloadAd(@NonNull Context context) {
        super(context, R.style.DialogDownloadAdTheme);
        this.context = context;
        // Back presses and taps outside the window cannot dismiss the dialog.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adv_layout);
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProtocolChanShanJiaTongJi protocolChanShanJiaTongJi = new ProtocolChanShanJiaTongJi(getContext(), gameInfo.gameId, "2", new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onSuccess(int state, String msg, String response) {

                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {

                    }
                });
                protocolChanShanJiaTongJi.postRequest();
                // Passes on the listener set through setOnRewardAdCompleteListener, or null if it
                // was never set.
                ADRewardCeLueUtils.showRewardAD((Activity) context, "YOUR_REWARD_AD_ID_1", "YOUR_REWARD_AD_ID_2", rewardListener);
            }
        });
        closeView = (ImageView) findViewById(R.id.dialog_download_ad_close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProtocolChanShanJiaTongJi protocolChanShanJiaTongJi = new ProtocolChanShanJiaTongJi(getContext(), gameInfo.gameId, "3", new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onSuccess(int state, String msg, String response) {

                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {

                    }
                });
                protocolChanShanJiaTongJi.postRequest();
                if (gameInfo.show_ads_close == 1) {
                    // When show_ads_close is 1, closing acts like download. performClick runs the
                    // handler above, so a second statistics request with "2" follows the "3" and
                    // the reward ad is shown.
                    findViewById(R.id.btn_download).performClick();
                } else {
                    ((Activity) context).finish();

                }
            }
        });
    }

    public void setBaseGameInfoBean(BaseGameInfoBean gameInfoBean) {
        gameInfo = gameInfoBean;
    }

    public void setOnRewardAdCompleteListener(OnRewardAdCompleteListener rewardAdCompleteListener){
        this.rewardListener=rewardAdCompleteListener;
    }
}
