package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.protocol.ProtocolSearchHint;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LayoutMainActivitySearch extends RelativeLayout implements View.OnClickListener,
        ExitActivityObserver.ExitActivityObserverAction {
    private TextView mTvSearch;

    private String strings = "";

    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mHandler;
    private PreferenceWrapper mPreferenceWrapper;

    private ProtocolSearchHint mProtocolSearchHint;
    private ImageView mIvSearch;

    public LayoutMainActivitySearch(Context context, AttributeSet attrs) {
        super(context, attrs);

        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);

    }

    private void getSearchHint() {
        mProtocolSearchHint = new ProtocolSearchHint(getContext(), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    mProtocolSearchHint = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    startTextGallery(mProtocolSearchHint.mData);
                    mProtocolSearchHint = null;
                }
            }
        });
        mProtocolSearchHint.postRequest();

    }


    @Override
    public void onActivityDestory() {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mPreferenceWrapper = null;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandler = new Handler();
        mPreferenceWrapper = new PreferenceWrapper();
        strings = mPreferenceWrapper.getStringValue("search_hint", "");

        mTvSearch = (TextView) findViewById(R.id.tv_main_activity_search);
        mIvSearch = (ImageView) findViewById(R.id.iv_main_activity_search);
        startTextGallery(strings);
        mTvSearch.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        getSearchHint();
    }

    private void startTextGallery(String str) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (!TextUtils.isEmpty(str)) {
            final String[] hints = str.split("\\|");
            if (hints.length > 0) {
                mTimer = new Timer();
                mTimerTask = new TimerTask() {
                    int mIndex = 0;

                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIndex >= hints.length) {
                                    mIndex = 0;
                                }
                                mTvSearch.setHint(hints[mIndex]);
                                mIndex++;
                            }
                        });
                    }
                };
                //启动计时器 定时执行
                mTimer.schedule(mTimerTask, 0, 5000);
            }
        } else {
            mTvSearch.setHint("请输入你喜欢的游戏");
        }
    }


    @Override
    public void onClick(View v) {
        String hint = "";
        if ("请输入你喜欢的游戏".equals(mTvSearch.getHint().toString())){
            hint = "";
        }else {
            hint = mTvSearch.getHint().toString();
        }
        mPreferenceWrapper.setStringValueAndCommit("search_hint", hint);
        switch (v.getId()) {
            case R.id.tv_main_activity_search:
                ActivityUtils.startToSearchActivity(getContext(), hint, false);
                StatisticUtil.countHomeClickUdplus(getContext(), "搜索框");
                break;
            case R.id.iv_main_activity_search:
                ActivityUtils.startToSearchActivity(getContext(), hint, false);
                StatisticUtil.countHomeClickUdplus(getContext(), "搜索框");
                break;
        }
    }
}
