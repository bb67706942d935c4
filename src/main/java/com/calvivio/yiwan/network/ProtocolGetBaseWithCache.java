/*
 * Loads a result in up to three stages: the JSON array cached on disk, then a GET to a fixed base
 * address plus getAction(), and, if that GET fails or its result is unusable, the paired
 * ProtocolBase set through setProtocolBase. The cache file is named from the paired protocol's
 * generateParams(), so setProtocolBase must be called before getRequest. Cached text, downloaded
 * text and the fallback's parsed array all go through the subclass's parseResult, which must
 * return a KeyValuePair whose first value is 200 on success. Results reach the CacheListener as
 * one-element lists, and cachedContent and loaded are shared by the GET callbacks and the fallback
 * listeners.
 */
package com.calvivio.yiwan.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.FileUtils;
import com.calvivio.yiwan.utils.Md5Utils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *         带有缓存的get协议。
 *         先读取本地缓存，
 *         再发get请求，
 *         get失败时改用配对的post协议
 **/
public abstract class ProtocolGetBaseWithCache {
    /**
     * 网络错误返回的结果
     */
    public static final KeyValuePair<Integer, Object> ERROR = new KeyValuePair<Integer, Object>(-1, "Error");

    /**
     * Request keys; getRequest reads NAME_PARAMS from the first object of generateParams().
     */
    public static final String NAME_ACTION = "action";
    public static final String NAME_PARAMS = "params";

    public static final String NAME_STATE = "state";
    public static final String NAME_DATA = "data";
    public static final String NAME_MSG = "msg";

    /**
     * Used for toasts, the channel lookup, the cache directory and the GET call itself.
     */
    protected Context context;
    /**
     * 获取JSONArray数据的协议
     */
    private ProtocolBase protocolBase;
    /**
     * 用于设置响应的监听
     */
    private CacheListener cacheListener;
    /**
     * 本地缓存的数据
     */
    private String cachedContent;

    /**
     * 是否已经读取第一次协议
     */
    protected boolean loaded;

    /**
     * protocolBase stays null until setProtocolBase, so getCachePath shows a toast and returns an
     * empty path until then.
     */
    public ProtocolGetBaseWithCache(Context context, CacheListener cacheListener) {
        this.cacheListener = cacheListener;
        this.context = context;
    }

    /**
     * 缓存内容不同时才写入
     */
    private void saveCache(String content) {
        // The path depends on the paired protocol's parameters, so each parameter set has its own
        // file.
        String path = getCachePath();
        String cachedContent = FileUtils.readFile(path);
        // Writes only when the file is empty or its text differs, so an identical response does
        // not rewrite it; append is false, so the file is replaced, not extended.
        if (TextUtils.isEmpty(cachedContent) || !cachedContent.equals(content)) {
            FileUtils.writeFile(path, content, false);
        }
    }

    /**
     * Keeps the file text in cachedContent, which getRequest later compares with the network text,
     * and reports to the listener only when the parsed state is 200.
     */
    private void loadCache() {
        try {
            String cachePath = getCachePath();
            // An empty path means no paired protocol was set.
            if (!TextUtils.isEmpty(cachePath)) {
                //读取缓存
                cachedContent = FileUtils.readFile(cachePath);
                if (!TextUtils.isEmpty(cachedContent)) {
                    try {
                        JSONArray jsonArray = new JSONArray(cachedContent);
                        //获取结果
                        Object result = parseResult(jsonArray);
                        if (result != null) {
                            // The cast relies on parseResult returning a KeyValuePair; any other
                            // type throws a ClassCastException caught below.
                            KeyValuePair<Integer, Object> pair = (KeyValuePair<Integer, Object>) result;
                            if (pair != null && pair.first == 200) {
                                List<Object> list = new ArrayList<>();
                                list.add(result);
                                cacheListener.onLoadCacheSuccess(list);
                            }
                        }
                    } catch (Exception e) {
                        // A corrupt cache is only logged; getRequest still goes on to the network.
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.showShortToast(context, "缓存位置错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without any callback, not even onFinish, when there is no paired protocol or its
     * Activity is finishing.
     */
    private synchronized void sendProtocolRequest() {
        if (protocolBase == null || protocolBase.context == null || ((protocolBase.context instanceof Activity) && ((Activity) protocolBase.context).isFinishing())) {
            return;
        }
        loaded = false;
        //设置监听
        protocolBase.setIProtocolListener(new ProtocolBase.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                loaded = true;
                List<Object> list = new ArrayList<Object>();
                list.add(result);
                if (cacheListener != null) cacheListener.onLoadUpdate(list);
                if (cacheListener != null) cacheListener.onFinish();
            }

            @Override
            public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
                loaded = true;
                if (cacheListener != null) {
                    // useCache is true whenever cache text was read, so the caller can keep
                    // showing cached data after a failure.
                    cacheListener.onLoadFail(statusCode, errorMsg, !TextUtils.isEmpty(cachedContent));
                }
                if (cacheListener != null) cacheListener.onFinish();
            }
        });

        protocolBase.setOnProtocolReceiveDataListener(new ProtocolBase.ReceiveListener() {
            @Override
            public void onReceive(String... datas) {
                // datas[0] is the raw response text; saving it lets the next loadCache and GET
                // comparison see it.
                if (datas == null || datas.length == 0) return;
                //保存缓存
                saveCache(datas[0]);
            }
        });
        protocolBase.setGetProtocolDataListener(new ProtocolBase.ArrayDataListener() {
            @Override
            public void onArrayParsed(JSONArray jsonArray) {
                // The return value is discarded here; only what parseResult sets on this object
                // remains.
                parseResult(jsonArray);
            }
        });
        //postRequest
        protocolBase.postRequest();
    }

    /**
     * @return 获取channel
     */
    protected String getChannel() {
        return CommonHelper.getChannel(context);
    }

    /**
     * @return 获取Get的参数列表
     */
    protected JSONArray generateParams() {
        // The default null makes the GET send no query parameters; an override returns an array
        // whose first object holds a params object.
        return null;
    }


    /**
     * @return 当前action
     */
    public abstract String getAction();

    /**
     * @return 获取缓存路径
     */
    public final String getCachePath() {
        // Stays empty when no paired protocol is set.
        String resultPath = "";
        if (protocolBase == null) {// 未设置protocolBase的情况
            ToastUtils.showShortToast(context, "未配置配对的post请求");
        } else {
            JSONArray jsonArray = protocolBase.generateParams();
            // The name is the MD5 of the params JSON, so the same action with start 1 and with
            // start 21 uses two different files.
            String fileName = Md5Utils.md5(jsonArray.toString());
            resultPath = CommonHelper.getJsonCacheDir(context) + "/" + fileName + ".json";
        }
        return resultPath;
    }

    /**
     * 执行请求
     */
    public void getRequest() {
        // The cache is read before the GET is issued, so cached data appears first and
        // cachedContent is set before onSuccess compares against it.
        loaded = false;
        // 加载本地数据
        loadCache();
        JSONArray jsonArray = generateParams();
        RequestParams params = new RequestParams();
        if (jsonArray != null) {
            // Each key of the params object becomes a string query parameter; for example
            // {"start":1,"size":20} gives start=1 and size=20.
            JSONObject genParams = jsonArray.optJSONObject(0);
            JSONObject paramsJson = genParams.optJSONObject(NAME_PARAMS);
            Iterator<String> keys = paramsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.add(key, paramsJson.optString(key));
            }
        }
        Log.e("TAG", "get路径 --> " + getAction());
        // Only octet-stream and JSON content types are accepted; the handler reports any other
        // type through onFailure.
        HttpClientInst.get(context, "http://json.gameportal.example/ywapp/" + getAction(), params, new BinaryHttpResponseHandler(new String[]{"application/octet-stream", "application/json"}) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Any HTTP failure switches to the paired request.
                    sendProtocolRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == HttpStatus.SC_OK) {
                    //成功
                    try {
                        // Decoded with the handler's charset before JSON parsing.
                        String content = new String(responseBody, getCharset());
                        JSONArray jsonArray = new JSONArray(content);
                        //获取结果
                        Object result = parseResult(jsonArray);
                        // A result that is not a KeyValuePair with first value 200 falls through
                        // to the paired request.
                        if (result != null && 200 == ((KeyValuePair<Integer, Object>) result).first) {
                            loaded = true;
                            List<Object> list = new ArrayList<Object>();
                            list.add(result);
                            // onLoadUpdate fires only when there was no cache or the text differs;
                            // with cache "[A]" and response "[A]" only onFinish is called.
                            if (TextUtils.isEmpty(cachedContent)) {
                                cacheListener.onLoadUpdate(list);
                                saveCache(content);
                            } else if (!cachedContent.equals(content)) {
                                cacheListener.onLoadUpdate(list);
                                saveCache(content);
                            }

                            if (cacheListener != null) cacheListener.onFinish();

                        } else {
                            // A parsed state other than 200 uses the paired request.
                            sendProtocolRequest();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Bad JSON or a wrong result type also falls back to the paired request.
                        sendProtocolRequest();
                    }
                } else {
                    //请求失败
                    sendProtocolRequest();
                }
            }
        });
    }

    /**
     * @param source 源数据，即经过JSON解析过的数据
     * @return <b>KeyValuePair<Integer, Object></b> -> 重要，一定要这么写。
     * 其中，First为int类型的相应值。
     * second为Object，即要得到的结果。
     */
    public abstract Object parseResult(JSONArray source);

    /**
     * 设置这次post协议
     */
    public void setProtocolBase(ProtocolBase protocolBase) {
        // Must be set before getRequest, since the cache path and the fallback both read it.
        this.protocolBase = protocolBase;
    }

    /**
     * 设置缓存监听器
     */
    public void setProtocolCacheListener(CacheListener listener) {
        // Replaces the listener given to the constructor.
        this.cacheListener = listener;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 根据上面的内容自定义的数据监听器
    // ///////////////////////////////////////////////////////////////////////////
    public interface CacheListener {
        // 已经读取完
        void onFinish();

        /**
         * 请求成功
         *
         * @param list 请求到的数据
         */
        void onLoadUpdate(List<Object> list);

        /**
         * 加载失败
         */
        void onLoadFail(int errNo, String message, boolean useCache);

        /**
         * 读取缓存成功
         *
         * @param list 缓存中的数据
         */
        void onLoadCacheSuccess(List<Object> list);

    }
}
