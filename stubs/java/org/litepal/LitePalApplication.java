// Stand-in for LitePal's org.litepal.LitePalApplication (not the vendor's code): an Application that keeps itself as the global context used by the LitePal stand-in and the app.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 附加完基础上下文后才能取资源, 所以在这里记录
        sContext = this;
    }

    /**
     * The running application. Throws when the application class does not extend LitePalApplication.
     */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Application context is null: the application must extend LitePalApplication");
        }
        return sContext;
    }
}
