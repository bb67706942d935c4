package com.calvivio.yiwan.common_interface;

/**
 * 客服中心网页调用的 JS 接口（注册名 "client"），实现方法需加 @JavascriptInterface
 */
public interface ServiceJSInterface {

    /** 复制微信号 */
    void copy(String wx_number);

    /** 联系微信客服 */
    void joinWeiXin(String wx_public_account_id);

    /** 添加客服 QQ */
    void joinQQ(String qq_number);

    /** 加入官方 QQ 群，group_key 为 Base64 编码 */
    void joinQQGroup(String group_key);

    /** 打开帮助问题详情 */
    void helpInfo(String id, String title, String url);
}
