package com.calvivio.yiwan.utils;

/**
 * 消息角标数量：读取数据库中当前用户（或发给所有人）的某类消息条数
 */
public class MessageCountUtils {

    /**
     * @param type   消息类型，见 JPushMessage.MSG_TYPE_*
     * @param isRead 0 未读，1 已读
     */
    public static int getCount(int type, int isRead) {
        return UmengDBTool.queryJPushMessagesByTypeAndState(type, isRead);
    }
}
