/*
 * Drives a POST protocol set through setProtocolBaseSign and turns its callbacks into
 * IProtocolCacheListener calls. getRequest installs a new listener on the wrapped protocol and
 * then calls postRequest, so any listener set on it before is replaced. A success whose data
 * passes parseSuccessData yields onLoadUpdate then onFinish, a rejected one yields onLoadFail, and
 * a failure yields onLoadFail then onFinish. requestFinished is cleared when a request starts and
 * set when either callback arrives.
 */
package com.calvivio.yiwan.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.MD5Utils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.Map;

/**
 * 带sign验证的get协议请求处理的公共方法类
 */
public abstract class ProtocolGetBaseSignWithCache {
    protected Context context;
    /**
     * Must be set before getRequest or getCachePath; without it the request is skipped.
     */
    private ProtocolBaseSignWithCache1 protocolBaseSign;
    private String cachedData;
    private IProtocolCacheListener cacheListener;
    public static final String NAME_DATA = "data";
    public static final String NAME_STATE = "code";
    public static final String NAME_ACTION = "action";
    public static final String NAME_MSG = "msg";
    public static final String NAME_PARAMS = "params";
    protected boolean requestFinished;

    public ProtocolGetBaseSignWithCache(Context context, IProtocolCacheListener listener) {
        this.cacheListener = listener;
        this.context = context;
    }

    /**
     * Synchronized so two calls cannot interleave while installing the listener; the request is
     * skipped when no protocol or context is set or the context is a finishing Activity.
     */
    private synchronized void requestData() {
        if (protocolBaseSign == null || protocolBaseSign.context == null) {
            return;
        }
        if (protocolBaseSign.context instanceof Activity) {
            if (((Activity) protocolBaseSign.context).isFinishing()) {
                return;
            }
        }
        requestFinished = false;
        protocolBaseSign.setIProtocolListener(new ProtocolBaseSignWithCache1.IProtocolListener() {
            // Also reached by cached replies, since postRequest runs loadCache with this listener
            // already installed.
            @Override
            public void onSuccess(int state, String msg, String response) {
                requestFinished = true;
                if (parseSuccessData(response)) {
                    if (cacheListener != null) {
                        cacheListener.onLoadUpdate(response);
                    }
                    if (cacheListener != null) {
                        cacheListener.onFinish();
                    }
                } else {
                    // On this branch onFinish is not called.
                    if (cacheListener != null) {
                        cacheListener.onLoadFail(state, "数据解析出错", false);
                    }

                }

            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                requestFinished = true;
                if (cacheListener != null) {
                    cacheListener.onLoadFail(state, msg, !TextUtils.isEmpty(cachedData));
                }
                if (cacheListener != null) {
                    cacheListener.onFinish();
                }
            }
        });
        protocolBaseSign.postRequest();
    }


    protected String getChannelName() {
        return CommonHelper.getChannel(context);
    }

    /**
     * Uses the same key recipe as ProtocolBaseSignWithCache1.getCacheFilePath, so it names the
     * same file when getParams yields the same entries in the same order; returns an empty string
     * after a toast if no protocol is set.
     */
    public final String getCachePath() {
        if (protocolBaseSign == null) {
            ToastUtils.showShortToast(context,"未配置配对的post请求");
            return "";
        }
        StringBuilder bulder = new StringBuilder();
        bulder.append(protocolBaseSign.getModule());
        bulder.append(protocolBaseSign.getMethodName());
        for (Map.Entry<String,String> o :protocolBaseSign.getParams().entrySet()){
            bulder.append(o.getKey());
            bulder.append(o.getValue());
        }
        return CommonHelper.getJsonCacheDir(context) + "/" + MD5Utils.encodeByMD5(bulder.toString()) + ".json";
    }

    public abstract String getAction();

    /**
     * Decides whether a success reply is usable; false turns it into onLoadFail.
     */
    public abstract boolean parseSuccessData(String data);

    public void getRequest() {
        requestData();
    }

    public void setProtocolCacheListener(IProtocolCacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    public ProtocolBaseSignWithCache1 getProtocolBaseSign() {
        return protocolBaseSign;
    }

    public void setProtocolBaseSign(ProtocolBaseSignWithCache1 protocolBaseSign) {
        this.protocolBaseSign = protocolBaseSign;
    }

    public interface IProtocolCacheListener {
        public void onLoadCacheSuccess(String data);

        public void onFinish();

        public void onLoadFail(int state, String msg, boolean isCache);

        public void onLoadUpdate(String data);

    }

}
