// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (not the vendor's code): no-op, nothing is recorded or sent over the network.
package com.umeng.analytics;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public enum PageMode {
        LEGACY_MANUAL
    }
}
