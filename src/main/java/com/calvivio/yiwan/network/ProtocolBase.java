/*
 * Base for requests that post a JSON array to a server and hand the parsed reply to listeners. A
 * subclass supplies generateParams, which builds the body and, through its MD5, names the cache
 * file. It also supplies parseResult, whose result is treated as a KeyValuePair with the status
 * code first. postRequest first replays any cached reply and then posts. A 200 reply goes through
 * handleResult, which checks for session expiry, routes the data to the result or cache listener,
 * writes changed replies to the cache and ends with cacheListener.onFinish. Setting mCancel before
 * the reply arrives drops it.
 */
package com.calvivio.yiwan.network;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.FileUtils;
import com.calvivio.yiwan.utils.Md5Utils;
import com.calvivio.yiwan.utils.NavigationUtils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;

/**
 * 网络请求基类
 *
 */
public abstract class ProtocolBase {

    public final static String NAME_ACTION = "action";
    public final static String NAME_PARAMS = "params";
    public final static String NAME_STATE = "state";
    public static final String NAME_DATA = "data";
    public static final String NAME_MSG = "msg";
    public static final KeyValuePair<Integer, Object> ERROR = new KeyValuePair<Integer, Object>(-1, "Error");
    /**
     * Both HTTP callbacks check this flag; when true, the reply is ignored and no listener is
     * called.
     */
    public boolean mCancel;
    protected Context context;
    /**
     * Every post goes to this endpoint; it starts as Config.BASE_URL and is protected so
     * subclasses can replace it.
     */
    protected String baseUrl = Config.BASE_URL;
    protected ResultListener resultListener;
    protected CacheListener cacheListener;
    /**
     * Stays false until enableCache is called; while false, loadCache does nothing and every reply
     * is handled as plain data with isDataChange false.
     */
    protected boolean cacheEnabled = false;
    /**
     * Raw text of the reply that loadCache replayed. It lets postRequest skip a network reply
     * identical to it, and its presence becomes the hasCache flag passed to onFailure.
     */
    protected String cachedResult;
    protected ReceiveListener receiveListener;
    private ArrayDataListener arrayDataListener;

    public ProtocolBase(Context context, ResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    public void setGetProtocolDataListener(ArrayDataListener arrayDataListener) {
        this.arrayDataListener = arrayDataListener;
    }

    public void setOnProtocolReceiveDataListener(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    /**
     * Replays the cache before the network call. It reads the file named by getCachePath and
     * parses it with parseResult. Only when the status is 200 does it store the raw text in
     * cachedResult and deliver the result through onSuccess. Any read, parse or cast failure is
     * swallowed, so a corrupt cache simply produces no replay.
     */
    private void loadCache() {
        if (cacheEnabled && !TextUtils.isEmpty(getCachePath())) {
            File cacheFile = new File(getCachePath());
            if (cacheFile.exists()) {
                String cacheString = FileUtils.readFile(cacheFile);
                try {
                    JSONArray responseArray = new JSONArray(cacheString);
                    Object result = parseResult(responseArray);
                    KeyValuePair<Integer, Object> keyValuePair = (KeyValuePair<Integer, Object>) result;
                    if (result != null && keyValuePair.first == 200) {
                        cachedResult = cacheString;
                        if (resultListener != null) {
                            resultListener.onSuccess(result);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Keys the cache on the request body, so identical params always map to the same MD5-named
     * .json file in the JSON cache directory, and different params get separate files.
     */
    protected String getCachePath() {
        return CommonHelper.getJsonCacheDir(context) + "/" + Md5Utils.md5(generateParams()
                .toString()) + ".json";
    }


    /**
     * Parses the reply and hands the raw array to arrayDataListener before any status check. A
     * null parse reports failure -1. Otherwise status 200 is delivered: to onSuccess when caching
     * is off, or to cacheListener.onCacheResult when the reply changed a cached one. Any other
     * status reports onFailure, using the server's message when the second value is a String.
     */
    protected void handleResult(final String result, boolean isDataChange) throws Exception {
        JSONArray responseArray = new JSONArray(result);
        Object data = parseResult(responseArray);
        try {
            if (arrayDataListener != null) {
                arrayDataListener.onArrayParsed(responseArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            if (resultListener != null) {
                resultListener.onFailure(-1, !TextUtils.isEmpty(cachedResult), "数据解析出错");
            }
        } else {
            //诸如session过期的情况：
            if (responseArray != null && responseArray.length() > 0 && responseArray.optJSONObject(0).optInt(NAME_STATE) == 400) {
                // This check runs before the status dispatch below, so after the logout the
                // listener is still notified of the parsed result.
                ToastUtils.showShortToast(context, "登录过期或账号在其他设备登录!");
                NavigationUtils.logout(context);
                UserManager.getInst().setLoginOutOfDate();
            }
            KeyValuePair<Integer, Object> keyValuePair = (KeyValuePair<Integer, Object>) data;
            if (keyValuePair != null && keyValuePair.first == 200) {
                // When resultListener is null, nothing is delivered here, not even to
                // cacheListener or receiveListener.
                if (resultListener != null) {
                    try {
                        // With caching on, fresh data goes to cacheListener.onCacheResult instead
                        // of onSuccess, even when no cache was replayed earlier; receiveListener
                        // then receives the raw text.
                        if (isDataChange) {
                            if (cacheListener != null) {
                                cacheListener.onCacheResult(data);
                            }
                        } else {
                            resultListener.onSuccess(data);
                        }
                        if (receiveListener != null) {
                            receiveListener.onReceive(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (resultListener != null) {
                    if (keyValuePair.second != null && (keyValuePair.second instanceof String)) {
                        resultListener.onFailure(keyValuePair.first, !TextUtils.isEmpty(cachedResult), (String) keyValuePair.second);
                    } else {
                        resultListener.onFailure(keyValuePair.first, !TextUtils.isEmpty(cachedResult), "数据解析出错");
                    }
                }
            }
        }

        // Whenever the reply differed from the cached text, the raw reply is written to the cache
        // file on a background thread; the write does not depend on the status handled above.
        if (isDataChange) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        FileUtils.writeFile(getCachePath(), result, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // Closes every reply that reached handleResult, including one whose parse returned null.
        if (cacheListener != null) {
            cacheListener.onFinish();
        }
    }

    /**
     * Must be called before postRequest for the cache to be replayed and rewritten; the listener
     * then receives changed data and the onFinish signal.
     */
    public void enableCache(CacheListener cacheListener) {
        this.cacheEnabled = true;
        this.cacheListener = cacheListener;
    }

    public void setIProtocolListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Must return the request body. It is called for the post and again to build the cache path,
     * so the cache file is found only if repeated calls give the same text.
     */
    public abstract JSONArray generateParams();

    /**
     * Must return a KeyValuePair<Integer, Object> with the status first, or null on failure,
     * because loadCache and handleResult cast the result to that type.
     */
    public abstract Object parseResult(JSONArray responseArray);

    /**
     * Replays the cache synchronously, then posts the UTF-8 body to baseUrl. On HTTP 200 the body
     * is decoded with the handler's charset. Without caching, the reply is always handled; with
     * caching, an empty or unchanged reply is dropped. An exception from handleResult is reported
     * as parse failure -1, followed by onFinish.
     */
    public void postRequest() {
        loadCache();
        final String params = generateParams().toString();
        ByteArrayEntity postContent = null;
        try {
            postContent = new ByteArrayEntity(params.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpClientInst.post(context, baseUrl, postContent, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!mCancel) {
                    if (statusCode == HttpStatus.SC_OK) {
                        try {
                            String responseStr = new String(responseBody, getCharset());
                            if (!cacheEnabled) {
                                handleResult(responseStr, false);
                            } else if (!TextUtils.isEmpty(responseStr)) {
                                // For example, a reply identical to the text loadCache replayed
                                // skips handleResult entirely, so the cache is not rewritten and
                                // onFinish is not called.
                                if (!responseStr.equals(cachedResult)) {
                                    handleResult(responseStr, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (resultListener != null) {
                                resultListener.onFailure(-1, TextUtils.isEmpty(cachedResult) ? false
                                        : true, "数据解析出错");

                            }
                            if (cacheListener != null) {
                                cacheListener.onFinish();
                            }
                        }
                    } else {
                        // A completed call with a status other than 200 is reported with that HTTP
                        // code as a network error.
                        if (resultListener != null) {
                            resultListener.onFailure(statusCode, TextUtils.isEmpty(cachedResult) ? false
                                    : true, "网络请求错误！");
                        }
                        if (cacheListener != null) {
                            cacheListener.onFinish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // On a transport failure, hasCache tells the listener whether a cached reply was
                // already delivered.
                if (!mCancel) {
                    if (resultListener != null) {
                        resultListener.onFailure(statusCode, TextUtils.isEmpty(cachedResult) ? false
                                : true, "网络请求错误！");
                    }
                    if (cacheListener != null) {
                        cacheListener.onFinish();
                    }
                }
            }
        });
    }


    /**
     * Receives fresh data that replaced a cached reply, and onFinish once handling of a reply
     * ends.
     */
    public interface CacheListener {
        void onCacheResult(Object result);

        void onFinish();
    }

    /**
     * onSuccess receives the parseResult object, from the cache or the network. onFailure receives
     * a status code (-1 for parse errors), whether a cached result exists, and a message.
     */
    public interface ResultListener {
        void onSuccess(Object result);

        void onFailure(int statusCode, boolean hasCache, String errorMsg);
    }

    /**
     * Receives the raw reply text after a 200 delivery; the composite subclass instead passes one
     * string per sub-request.
     */
    public interface ReceiveListener {
        void onReceive(String... datas);
    }

    /**
     * Receives the parsed JSON array of every reply handleResult processes, whatever its status.
     */
    public interface ArrayDataListener {
        void onArrayParsed(JSONArray jsonArray);
    }
}
