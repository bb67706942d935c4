/*
 * Base service that owns one background HandlerThread for its whole lifetime. Every message posted
 * to mBackgroundHandler is sent to handleBackgroundMessage, which subclasses override.
 */
package com.calvivio.yiwan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

/**
 * Service基类
 * ******/
public class BaseService extends Service {

    protected HandlerThread mHandlerThread;
    protected Handler mBackgroundHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread("calvivio");
        mHandlerThread.start();
        // Returning false lets the Handler also run its own handleMessage, which a plain Handler
        // leaves empty.
        mBackgroundHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleBackgroundMessage(msg);
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandlerThread != null) {
            // Quitting stops the looper, so messages still queued are dropped and later posts to
            // mBackgroundHandler are ignored.
            mHandlerThread.quit();
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    public void handleBackgroundMessage(Message msg) {
    }
}
