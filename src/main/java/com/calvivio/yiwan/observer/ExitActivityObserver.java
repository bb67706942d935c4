package com.calvivio.yiwan.observer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views and helpers register here with the context they live in. When that activity is
 * destroyed (BaseActivity.onDestroy calls notifyActivityDestory) every action registered for it
 * gets onActivityDestory once and the registrations are dropped.
 */
public class ExitActivityObserver {

    private static ExitActivityObserver inst;

    private final Map<Context, List<ExitActivityObserverAction>> actions = new HashMap<Context, List<ExitActivityObserverAction>>();

    private ExitActivityObserver() {
    }

    public static synchronized ExitActivityObserver getInst() {
        if (inst == null) {
            inst = new ExitActivityObserver();
        }
        return inst;
    }

    /**
     * A view's context may be a ContextThemeWrapper around the activity, so the key is the
     * activity found under the wrappers. A context with no activity under it is used as it is.
     */
    static Context activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        return c instanceof Activity ? c : context;
    }

    public synchronized void addExitActivityObserverAction(Context context, ExitActivityObserverAction action) {
        if (context == null || action == null) {
            return;
        }
        Context key = activityOf(context);
        List<ExitActivityObserverAction> list = actions.get(key);
        if (list == null) {
            list = new ArrayList<ExitActivityObserverAction>();
            actions.put(key, list);
        }
        if (!list.contains(action)) {
            list.add(action);
        }
    }

    public synchronized void removeExitActivityObserverAction(Context context, ExitActivityObserverAction action) {
        if (context == null || action == null) {
            return;
        }
        Context key = activityOf(context);
        List<ExitActivityObserverAction> list = actions.get(key);
        if (list != null) {
            list.remove(action);
            if (list.isEmpty()) {
                actions.remove(key);
            }
        }
    }

    /**
     * Called when the activity is destroyed. The list is taken out first, so actions may call
     * removeExitActivityObserverAction from inside onActivityDestory.
     */
    public void notifyActivityDestory(Context context) {
        if (context == null) {
            return;
        }
        List<ExitActivityObserverAction> list;
        synchronized (this) {
            list = actions.remove(activityOf(context));
        }
        if (list == null) {
            return;
        }
        for (ExitActivityObserverAction action : list) {
            try {
                action.onActivityDestory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ExitActivityObserverAction {
        void onActivityDestory();
    }
}
