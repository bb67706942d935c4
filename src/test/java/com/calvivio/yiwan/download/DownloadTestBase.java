package com.calvivio.yiwan.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;


import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.view.BaseProgressButton;
import com.calvivio.yiwan.view.DownloadProgressButton;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads, installs and their screens: the network is set as a person's phone would have it, and the host's package manager installs what
 * the app asked it to install.
 */
public abstract class DownloadTestBase extends AppTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone's network: Wi-Fi, mobile data, or none (null). */
    protected static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The game a progress button downloads. */
    protected static BaseGameInfoBean game(DownloadProgressButton button) throws Exception {
        Field f = DownloadProgressButton.class.getDeclaredField("mBaseGameInfoBean");
        f.setAccessible(true);
        return (BaseGameInfoBean) f.get(button);
    }

    /** The download record of the URL: its state, or -1 when there is none. */
    protected static int state(String url) {
        DownloadGameInfoBean bean = DBTool.queryDownloadApkInfo(url);
        return bean == null ? -1 : bean.getState();
    }

    /** Runs the main looper in short steps until the condition holds (a download moves on meanwhile). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected void awaitState(String url, int expected) throws InterruptedException {
        await(() -> state(url) == expected);
        assertEquals(expected, state(url));
    }

    protected void awaitText(BaseProgressButton button, String expected) throws InterruptedException {
        await(() -> expected.equals(text(button)));
        assertEquals(expected, text(button));
    }

    protected static String text(BaseProgressButton button) {
        return button.getText();
    }

    protected void awaitToast(String expected) {
        settleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** The bytes the stand-in server serves at the URL. */
    protected static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The next screen or app the application asked the host to start. */
    protected static Intent nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing was started; last toast: " + ShadowToast.getTextOfLatestToast(), intent);
        return intent;
    }
}
