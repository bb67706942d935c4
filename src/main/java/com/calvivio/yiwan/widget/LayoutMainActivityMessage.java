package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.manager.JPushMassageManager;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.UmengDBTool;

public class LayoutMainActivityMessage extends RelativeLayout implements JPushMassageManager.OnJPushMessageListener, ExitActivityObserver.ExitActivityObserverAction {

    private TextView mTextInformation;

    private int mInformationNum; //消息数量

    public LayoutMainActivityMessage(Context context) {
        super(context);
    }

    public LayoutMainActivityMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateMessageView() {
        mInformationNum = UmengDBTool.getUnreadMessageNum();
        if (mInformationNum > 0 && null != mTextInformation) {
            mTextInformation.setVisibility(View.VISIBLE);
        } else {
            mTextInformation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityDestory() {
        JPushMassageManager.getInstance().unregisterJPushMessageListener(this);
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
        mTextInformation = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTextInformation = (TextView) findViewById(R.id.tv_information);
        updateMessageView();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startMyMessageListActivity(getContext());
                StatisticUtil.countMyFragment(getContext(), "消息按钮");
            }
        });

        // 注册消息数据变化的监听
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
        JPushMassageManager.getInstance().registerJPushMessageListener(this);
    }

    @Override
    public void onReceiveMessage(JPushMessage message) {
        updateMessageView();
    }

    @Override
    public void onReadStateChange(String messageId, int readState) {
        updateMessageView();
    }

    @Override
    public void onMessageDelete(int messageId) {
        updateMessageView();
    }

    @Override
    public void onMessageDelete(String message) {
        updateMessageView();
    }

    @Override
    public void onMessageDeleteAll() {
        updateMessageView();
    }
}
