// Stand-in for the Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (not the vendor's code): the error type of WeiboAuthListener.onWeiboException.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
