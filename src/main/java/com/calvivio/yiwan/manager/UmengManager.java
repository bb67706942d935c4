/*
 * Wraps the push SDK's PushAgent and UTrack for the app through one lazily created shared
 * instance. It switches push delivery on or off, replaces the device's tags with a single tag,
 * binds an exclusive alias of type "userId", and reports a notification click. Tag and alias
 * registration finish in SDK callbacks, which re-run the same call on failure. The retry counters
 * behind those calls live on the shared instance and persist across calls. Click tracking runs on
 * a background thread and deletes the stored message file after reporting it.
 */
package com.calvivio.yiwan.manager;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.utils.CommonHelper;

import java.io.File;

import org.json.JSONObject;

public class UmengManager {

    public static final int MSG_TYPE_ACTIVITY = 4;
    public static final int MSG_TYPE_KAI_FU_KAI_CE = 5;
    public static final int MSG_TYPE_SYSTEM = 6;
    public static final int MSG_TYPE_GAME = 7;
    public static final int MSG_TYPE_SUBJECT = 8;

    private static UmengManager instance;
    /**
     * Set only by the alias callback: true after a successful bind, false after any failed
     * attempt; callers read it through isHasAlias.
     */
    private boolean hasAlias;
    /**
     * Counts failed alias attempts for the instance's lifetime; only the constructor sets it to
     * zero, so once it reaches 4, later setAlias failures no longer retry.
     */
    private int aliasRetryCount = 0;
    /**
     * Counts failed tag adds; it is reset to zero on a successful add, and a failure retries only
     * while the count stays below 4.
     */
    private int tagRetryCount = 0;

    public UmengManager() {
        aliasRetryCount = 0;
    }

    /**
     * The second null check runs under the class lock, so two threads that both saw null still
     * create only one instance.
     */
    public static UmengManager getInstance() {
        if (instance == null) {
            synchronized (UmengManager.class) {
                if (instance == null)
                    instance = new UmengManager();
            }
        }
        return instance;
    }

    public boolean isHasAlias() {
        return hasAlias;
    }

    /**
     * Disables push delivery; the callback ignores both outcomes, so the caller gets no result or
     * error.
     */
    public void stopPush() {
        PushAgent.getInstance(HuiWanApplication.getAppContext()).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Re-enables push delivery; as with stopPush, success and failure are both ignored.
     */
    public void resumePush() {
        PushAgent.getInstance(HuiWanApplication.getAppContext()).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Replaces all tags with the given one: reset clears the existing tags, and the tag is added
     * only if the reset succeeds. A failed add bumps tagRetryCount and re-runs the whole
     * reset-then-add sequence; starting from zero, failures 1 to 3 retry and the fourth stops. A
     * failed reset ends without any retry.
     */
    public void setTag(final String tag) {
        PushAgent.getInstance(HuiWanApplication.getAppContext()).getTagManager().reset(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean success, ITagManager.Result result) {
                if (success) {
                    PushAgent.getInstance(HuiWanApplication.getAppContext()).getTagManager().add(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean added, ITagManager.Result addResult) {
                            if (added) {
                                tagRetryCount = 0;
                            } else {
                                tagRetryCount++;
                                if (tagRetryCount < 4) {
                                    setTag(tag);
                                }
                            }
                        }
                    }, tag);
                }
            }
        });
    }

    /**
     * Binds the alias exclusively under type "userId". Each failure sets hasAlias false and
     * increments aliasRetryCount, then retries while the count is under 4; for example, from zero,
     * failures at counts 1, 2 and 3 retry and count 4 stops.
     */
    public void setAlias(final String alias) {
        PushAgent.getInstance(HuiWanApplication.getAppContext()).addExclusiveAlias(alias, "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean success, String message) {
                if (success) {
                    hasAlias = true;
                } else {
                    hasAlias = false;
                    aliasRetryCount++;
                    if (aliasRetryCount < 4) {
                        setAlias(alias);
                    }
                }
            }
        });
    }

    /**
     * Loads the message JSON saved for msgId off the calling thread, rebuilds a UMessage from it
     * and reports the click through UTrack, then deletes the local copy. An empty read skips all
     * of this. Any exception, such as malformed JSON, is printed, and the file is left in place.
     */
    public void setNotificationClick(final Context context, final String msgId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String result = CommonHelper.readUmengMsg(context, msgId);
                    if (!TextUtils.isEmpty(result)) {
                        UMessage umsg = new UMessage(new JSONObject(result));
                        UTrack.getInstance(context).trackMsgClick(umsg);

                        String localPath = CommonHelper.getUmengMsgLocalPath(context, msgId);
                        File file = new File(localPath);
                        file.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

}
