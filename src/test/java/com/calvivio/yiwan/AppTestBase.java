package com.calvivio.yiwan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.observer.UserInfoObserver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Server;

/** Starts the stand-in server on loopback around each test and drives screens as a person would. */
public abstract class AppTestBase {
    protected Server server;

    /**
     * Static state outlives a test in the shared sandbox: the account singletons start fresh, and the
     * install receiver registered by the start screen on an earlier test's application is dropped, so
     * this application's onTerminate does not try to unregister it.
     */
    @Before
    @After
    public void freshStaticState() throws Exception {
        for (Class<?> c : new Class<?>[] {UserManager.class, UserInfoObserver.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field receiver = HuiWanApplication.class.getDeclaredField("installReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    @Before
    public void startServer() throws Exception {
        server = Server.start(Integer.getInteger("yiwan.server.port", 18080));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the server's answers have been handled. */
    protected void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    protected void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }
}
