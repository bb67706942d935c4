/*
 * Carries the four strings for sharing to a QQ friend. ThirdPartUtil.share2QQ copies each field
 * into the share bundle as it is. The context argument is not stored.
 */
package com.calvivio.yiwan.three_part;

import android.content.Context;

/**
 * 分享到 QQ 好友的内容：标题、摘要、点击跳转链接、缩略图链接
 */
public class ShareQQBean {

    public String title;
    public String summary;
    public String targetUrl;
    public String imageUrl;

    public ShareQQBean(Context context, String title, String summary, String targetUrl, String imageUrl) {
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }
}
