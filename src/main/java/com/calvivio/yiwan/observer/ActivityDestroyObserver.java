/*
 * Keeps, for each activity, a list of listeners to call once when that activity is destroyed.
 * register and unregister map the context to its activity with ExitActivityObserver.activityOf, so
 * a themed wrapper and the activity share one entry. notifyActivityDestroy removes that entry and
 * then calls each of its listeners. Every change to the map happens under the instance lock.
 */
package com.calvivio.yiwan.observer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-activity destroy listeners, used by widgets that must drop their listeners and views when
 * the activity that shows them goes away. BaseActivity.onDestroy calls notifyActivityDestroy.
 */
public class ActivityDestroyObserver {

    private static ActivityDestroyObserver instance;

    /**
     * Keys are the activity contexts themselves, held until notifyActivityDestroy or the last
     * unregister removes them.
     */
    private final Map<Context, List<ActivityDestroyListener>> listeners = new HashMap<Context, List<ActivityDestroyListener>>();

    private ActivityDestroyObserver() {
    }

    public static synchronized ActivityDestroyObserver getInstance() {
        if (instance == null) {
            instance = new ActivityDestroyObserver();
        }
        return instance;
    }

    public synchronized void register(Context context, ActivityDestroyListener listener) {
        if (context == null || listener == null) {
            return;
        }
        // e.g. registering with a view's ContextThemeWrapper and notifying with the activity
        // itself both reach the same key.
        Context key = ExitActivityObserver.activityOf(context);
        List<ActivityDestroyListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<ActivityDestroyListener>();
            listeners.put(key, list);
        }
        // Registering the same listener twice keeps one entry, so it is called only once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(Context context, ActivityDestroyListener listener) {
        if (context == null || listener == null) {
            return;
        }
        Context key = ExitActivityObserver.activityOf(context);
        List<ActivityDestroyListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
            // Empty lists are dropped, so an activity with no listeners leaves no entry behind.
            if (list.isEmpty()) {
                listeners.remove(key);
            }
        }
    }

    /**
     * The listeners of this activity are taken out before they are called, so a listener may
     * unregister itself from onActivityDestory.
     */
    public void notifyActivityDestroy(Context context) {
        if (context == null) {
            return;
        }
        List<ActivityDestroyListener> list;
        // Only the removal is locked and listeners run outside it; a listener that registers for
        // this activity during the loop goes into a fresh list and is not called this time.
        synchronized (this) {
            list = listeners.remove(ExitActivityObserver.activityOf(context));
        }
        if (list == null) {
            return;
        }
        // A listener that throws is logged and the loop goes on, so the others still run.
        for (ActivityDestroyListener listener : list) {
            try {
                listener.onActivityDestory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ActivityDestroyListener {
        void onActivityDestory();
    }
}
