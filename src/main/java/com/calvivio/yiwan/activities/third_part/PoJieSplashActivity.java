/*
 * Picks one of two ad networks for a full-screen splash ad, shows it in the container view, and
 * then closes itself. One is the TTAdSdk splash ad, the other the ad that ADYouLiangHuiUtils shows
 * with a SplashADListener. initView chooses between them by comparing the daily quotas under
 * splash_partner_times and splash_adnet_times in PreferenceWrapper with today's counts, and each
 * show method adds one to its own count before it loads. The error, timeout, skip, time-over,
 * dismiss and no-ad callbacks, and onResume after an ad click, each send the "AD_FINISH" broadcast
 * and finish. loadData requests the ad strategy separately and only logs the reply.
 */
package com.calvivio.yiwan.activities.third_part;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolAdChance;
import com.calvivio.yiwan.utils.ADYouLiangHuiUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;

/**
 * @desc 破解闪屏页
 */
public class PoJieSplashActivity extends BaseActivity {

    private TTAdNative adNative;
    /**
     * Set by either network's click callback and read in onResume, so that coming back to this
     * screen after tapping an ad ends it the same way a skip or timeout does.
     */
    private boolean adClicked=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pojie_splash;
    }

    /**
     * Sends an implicit broadcast with action "AD_FINISH" and no extras; each closing path calls
     * it just before finish() so listeners learn the splash is over.
     */
    private void sendAdFinishBroadcast(){
        Intent intent=new Intent();
        intent.setAction("AD_FINISH");
        sendBroadcast(intent);
    }

    private void showSplashPartnerAd(){
        Log.e("TAG","穿山甲闪屏");
        PreferenceWrapper preferenceWrapper=new PreferenceWrapper();
        // The attempt counts against today's quota before the ad loads, so a load that fails or
        // times out still counts.
        preferenceWrapper.setIntValueAndCommit("splash_partner_times_current",preferenceWrapper.getIntValue("splash_partner_times_current",0)+1);
        adNative=TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot=new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DisplayUtils.screenWidth(PoJieSplashActivity.this),DisplayUtils.screenHeight(PoJieSplashActivity.this))
                .build();
        // The last argument, 3000, is the load timeout in milliseconds handed to the SDK; if no ad
        // arrives within it, onTimeout broadcasts and closes the screen.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                sendAdFinishBroadcast();
                finish();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns here without broadcasting or finishing, so the screen stays
                // open.
                if(ad==null)
                    return;
                ViewGroup container = (ViewGroup) findViewById(R.id.container);   //获取当前activity的主Window中id为container的view
                View splashView = ad.getSplashView();
                // The ad view is attached only when it and the container exist and the activity is
                // not already finishing, so a callback that arrives after a close adds nothing to
                // a closing screen.
                if (splashView != null && container != null && !PoJieSplashActivity.this.isFinishing()){
                    container.removeAllViews();
                    container.addView(splashView);
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // A click does not close the screen here; onResume does that once the user
                        // comes back.
                        adClicked=true;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        sendAdFinishBroadcast();
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        sendAdFinishBroadcast();
                        finish();
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean isStart = false;
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!isStart) {
                                isStart = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                sendAdFinishBroadcast();
                finish();
            }
        },3000);
    }

    private void showSplashAdNetAd(){
        Log.e("TAG","优量汇闪屏");
        PreferenceWrapper preferenceWrapper=new PreferenceWrapper();
        // The key is spelled "splash_adnet_times_crrent" here and in initView; all uses must match
        // exactly, or the count and its daily reset would go to different entries.
        preferenceWrapper.setIntValueAndCommit("splash_adnet_times_crrent",preferenceWrapper.getIntValue("splash_adnet_times_crrent",0)+1);
        // The container view is passed in for the ad to draw into; onADDismissed and onNoAD are
        // this network's two closing paths.
        ADYouLiangHuiUtils.showKaiPingAd(PoJieSplashActivity.this, (ViewGroup) findViewById(R.id.container),null,"YOUR_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADClicked() {
                // As with the other network, the click only sets the flag, and onResume closes the
                // screen later.
                adClicked=true;
            }

            @Override
            public void onADDismissed() {
                sendAdFinishBroadcast();
                finish();
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {

            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onNoAD(AdError adError) {
                sendAdFinishBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        PreferenceWrapper preferenceWrapper=new PreferenceWrapper();
        // timeStamp is today's date from formatTimeYMD; when it differs from the stored day, both
        // current counts reset to 0 and the new day is saved, so the counts last one calendar day.
        String timeStamp=CommonHelper.formatTimeYMD(System.currentTimeMillis(),true);
        if(!timeStamp.equals(preferenceWrapper.getStringValue("splash_oprate_celue_time",""))){
            preferenceWrapper.setIntValueAndCommit("splash_partner_times_current",0);
            preferenceWrapper.setIntValueAndCommit("splash_adnet_times_crrent",0);
            preferenceWrapper.setStringValueAndCommit("splash_oprate_celue_time",timeStamp);
        }
        // Daily quotas; if either one is 0 or missing, the networks do not take turns.
        int splashPartnerTimes=preferenceWrapper.getIntValue("splash_partner_times",0);
        int splashAdnetTimes=preferenceWrapper.getIntValue("splash_adnet_times",0);
        int splashPartnerTimesCurrent=preferenceWrapper.getIntValue("splash_partner_times_current",0);
        int splashAdnetTimesCurrent=preferenceWrapper.getIntValue("splash_adnet_times_crrent",0);
        // With a zero quota the partner ad shows only when its own quota is nonzero: partner 3 and
        // adnet 0 gives partner, partner 0 and adnet 5 gives adnet, and both 0 gives adnet.
        if(splashPartnerTimes==0||splashAdnetTimes==0){
            if(splashPartnerTimes!=0){
                //展示穿山甲的广告
                showSplashPartnerAd();
            }else {
                //展示优量汇广告
                showSplashAdNetAd();
            }
        }else {
            // With both quotas set, partner ads show until their count reaches their quota, then
            // adnet ads until theirs does, then both counts reset. Example with quotas 2 and 1:
            // partner (count 0→1), partner (1→2), adnet (0→1), then both counts are full, so reset
            // and partner again.
            if(splashPartnerTimesCurrent>=splashPartnerTimes){
                if(splashAdnetTimesCurrent>=splashAdnetTimes){
                    //将穿山甲和优量汇的计算归零
                    preferenceWrapper.setIntValueAndCommit("splash_partner_times_current",0);
                    // The reset comes before showSplashPartnerAd, which then raises the partner
                    // count to 1.
                    preferenceWrapper.setIntValueAndCommit("splash_adnet_times_crrent",0);
                    //展示穿山甲的广告
                    showSplashPartnerAd();
                }else {
                    //展示优量汇广告
                    showSplashAdNetAd();
                }
            }else {
                //展示穿山甲的广告
                showSplashPartnerAd();
            }
        }
    }



    @Override
    public void loadData() {
        // The strategy reply is only logged; nothing here stores it or changes the quotas that
        // initView reads.
        super.loadData();
        //广告策略获取
        new ProtocolAdChance(this,new ProtocolBaseSignWithCache1.IProtocolListener(){

            @Override
            public void onSuccess(int state, String msg, String response) {
                Log.e("TAG","广告策略 = "+response);
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {

            }
        }).postRequest();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the screen first appears, with adClicked still false; it closes
        // the screen only after an ad has been tapped.
        if(adClicked){
            sendAdFinishBroadcast();
            finish();
        }
    }

    @Override
    public String setPagerName() {
        return "破解调起弈玩闪屏";
    }

}
