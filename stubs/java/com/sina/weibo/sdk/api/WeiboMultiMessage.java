// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (not the vendor's code): what a share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
