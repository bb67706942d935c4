/*
 * Shows two message categories, server-launch notices and system messages, each with an
 * unread-count badge read from MessageCountUtils. initView sets both badges from the stored counts
 * and then registers with the push service, so later pushes call onReceiveMessage, which re-reads
 * the count for the pushed type and updates only that badge. releaseResources unregisters before
 * nulling the views, because refreshBadge dereferences them. Tapping either row opens the same
 * message list.
 */
package com.calvivio.yiwan.activities.my;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.receiver.MyUmengPushService;
import com.calvivio.yiwan.utils.MessageCountUtils;
import com.calvivio.yiwan.utils.NavigationUtils;

public class MyMessageActivity extends BaseTitleActivity implements View.OnClickListener, MyUmengPushService.MessageListener {

    /**
     * Cached badge counts, read from MessageCountUtils in initView and again on each push of the
     * matching type.
     */
    private int serverTestCount;
    private int systemMessageCount;

    private TextView serverTestNum;
    private TextView systemMessageNum;
    private RelativeLayout serverTestLayout;
    private RelativeLayout systemMessageLayout;

    @Override
    protected void setupContent() {
        setTitle("我的消息");
    }

    @Override
    protected void initView() {
        serverTestNum = (TextView) findViewById(R.id.activity_my_information_tv_server_test_num);
        systemMessageNum = (TextView) findViewById(R.id.activity_my_information_tv_system_message_num);
        serverTestLayout = (RelativeLayout) findViewById(R.id.activity_my_information_rl_server_test);
        systemMessageLayout = (RelativeLayout) findViewById(R.id.activity_my_information_rl_system_message);
        serverTestLayout.setOnClickListener(this);
        systemMessageLayout.setOnClickListener(this);
        //初始化刷新数量
        serverTestCount = MessageCountUtils.getCount(JPushMessage.MSG_TYPE_KAI_FU_KAI_CE, 0);
        systemMessageCount = MessageCountUtils.getCount(JPushMessage.MSG_TYPE_SYSTEM, 0);
        // Badges are only made visible here; a zero count leaves them as the layout defines,
        // unlike refreshBadge, which hides them.
        if (serverTestCount > 0) {
            serverTestNum.setVisibility(View.VISIBLE);
            serverTestNum.setText(String.valueOf(serverTestCount));
        }
        if (systemMessageCount > 0) {
            systemMessageNum.setVisibility(View.VISIBLE);
            systemMessageNum.setText(String.valueOf(systemMessageCount));
        }
        //监听推送角标变化
        MyUmengPushService.addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_information;
    }

    @Override
    public String setPagerName() {
        return "我的消息";
    }


    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Unregister first: a push arriving after the badge views are nulled would otherwise make
        // refreshBadge dereference null views.
        MyUmengPushService.removeListener(this);
        serverTestNum = null;
        systemMessageNum = null;
        if (serverTestLayout != null) {
            serverTestLayout.setOnClickListener(null);
            serverTestLayout.removeAllViews();
            serverTestLayout = null;
        }
        if (systemMessageLayout != null) {
            systemMessageLayout.setOnClickListener(null);
            systemMessageLayout.removeAllViews();
            systemMessageLayout = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both rows navigate to the same list screen with no category argument, so the list is not
        // told which row was tapped.
        switch (v.getId()) {
            case R.id.activity_my_information_rl_server_test:
                NavigationUtils.toMyMessageList(this);
                break;
            case R.id.activity_my_information_rl_system_message:
                NavigationUtils.toMyMessageList(this);
                break;
        }
    }

    @Override
    public void onReceiveMessage(JPushMessage message) {
        // Only the message type is used; the message content is ignored here.
        refreshBadge(message.getType());
    }

    /**
     * Deletions and read-state changes do not update the badges on this screen.
     */
    @Override
    public void onMessageDeleteAll() {

    }
    @Override
    public void onMessageDelete(String id) {

    }

    @Override
    public void onReadStateChange(String id, int isRead) {

    }


    /**
     * Re-reads the stored count instead of adding one, so the badge always matches
     * MessageCountUtils. Example: a system push with a stored count of 3 shows "3", and a count of
     * 0 hides the badge with INVISIBLE, which keeps its space in the layout. Types other than
     * these two are ignored.
     */
    private void refreshBadge(int type) {
        switch (type) {
            case JPushMessage.MSG_TYPE_KAI_FU_KAI_CE:
                serverTestCount = MessageCountUtils.getCount(JPushMessage.MSG_TYPE_KAI_FU_KAI_CE, 0);
                if (serverTestCount > 0) {
                    serverTestNum.setVisibility(View.VISIBLE);
                    serverTestNum.setText(String.valueOf(serverTestCount));
                } else {
                    serverTestNum.setVisibility(View.INVISIBLE);
                }
                break;
            case JPushMessage.MSG_TYPE_SYSTEM:
                systemMessageCount = MessageCountUtils.getCount(JPushMessage.MSG_TYPE_SYSTEM, 0);
                if (systemMessageCount > 0) {
                    systemMessageNum.setVisibility(View.VISIBLE);
                    systemMessageNum.setText(String.valueOf(systemMessageCount));
                } else {
                    systemMessageNum.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
