// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTNativeExpressAd (not the vendor's code): the feed-ad type, used only as a field type by the app.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}
