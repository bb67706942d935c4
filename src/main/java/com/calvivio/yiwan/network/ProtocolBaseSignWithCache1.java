/*
 * Sends one signed, encrypted and gzipped POST to BASE_URL/module/method and delivers the JSON
 * reply, optionally backed by a file cache. postRequest first runs loadCache, which may report the
 * cached reply to the listener. It then builds the sign header from getParams, posts the body from
 * buildRequestEntity and routes the reply through handleResponse. The reply's code field decides
 * the outcome: 1 is success when isDataValid accepts the data field, 2 means the login has
 * expired, and any other value is a failure. With caching enabled, a new reply that differs from
 * cachedData goes to the update listener and is written to a file named from module, method and
 * params.
 */
package com.calvivio.yiwan.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.ClientUtil;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.FileUtils;
import com.calvivio.yiwan.utils.MD5Utils;
import com.calvivio.yiwan.utils.MachineInfoUtil;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带sign验证的post协议,带缓存
 */
public abstract class ProtocolBaseSignWithCache1 {

    /**
     * Keys of the reply JSON: the data payload, the code state and the msg text.
     */
    public static final String NAME_DATA = "data";
    public static final String NAME_CODE = "code";
    public static final String NAME_MSG = "msg";
    /**
     * Full text of the cache file accepted by loadCache; new replies are compared with it to skip
     * unchanged data, and whether it is empty becomes the cache flag in failure callbacks.
     */
    protected String cachedData;
    protected Context context;
    /**
     * Set only by enableCache; while false, loadCache does nothing and replies go to the listener
     * rather than to the update listener.
     */
    protected boolean cacheEnabled = false;
    /**
     * Checked in the success callback before anything is delivered.
     */
    public boolean mCancel;// 是否取消接口请求
    protected IProtocolListener listener;
    /**
     * Told onPostUpdate when a changed valid reply arrives with caching on, and onFinish when a
     * request ends.
     */
    protected IUpdateCacheListener updateListener;
    /**
     * Gets the raw reply text after a valid successful reply.
     */
    protected OnProtocolReceiveDataListener receiveListener;
    /**
     * msg of the last reply; the composite isDataValid may overwrite it with a failing item's msg.
     */
    public String mMSG;

    public ProtocolBaseSignWithCache1(Context context, IProtocolListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads until read returns -1; finish runs before close so the GZIP trailer is written and the
     * output holds a complete stream.
     */
    private void gzipCopy(InputStream in, OutputStream out) throws Exception {
        // Compress bytes from the input stream into the output stream
        GZIPOutputStream gzipout = new GZIPOutputStream(out);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer, 0, 1024)) != -1) {
            gzipout.write(buffer, 0, len);
        }
        // Close the streams
        gzipout.finish();
        gzipout.close();
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes '+'; returns an empty string if encoding
     * throws.
     */
    protected static String urlEncode(String url) {
        String s = "";
        try {
            s = URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * Returns the GZIP-compressed bytes of data, or null if compression throws.
     */
    protected byte[] gzip(byte[] data) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            gzipCopy(in, out);
            // Taken after gzipCopy has finished the stream, so the array includes the trailer.
            byte[] result = out.toByteArray();
            out.flush();
            out.close();
            in.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Builds a key from module, method and each param key and value in map iteration order, hashes
     * it with MD5 and places the file in the JSON cache dir; e.g. module User, method info and
     * {id:5} hash the string "Userinfoid5".
     */
    protected String getCacheFilePath() {
        String hashCode = getModule() + getMethodName();
        
        for (Map.Entry<String, String> e : getParams().entrySet()) {
            hashCode+=e.getKey();
            hashCode+=e.getValue();
        }
        return CommonHelper.getJsonCacheDir(context) + "/" + MD5Utils.encodeByMD5(hashCode) + ".json";
    }

    /**
     * Copies params into a JSON object, runs its text through Encrypt.encode and gzips the
     * resulting bytes; a key that fails to go into the JSON is logged and left out.
     */
    protected HttpEntity buildRequestEntity(Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();

        for (String key : params.keySet()) {
            try {
                jsonObject.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String uuencoded = Encrypt.encode(jsonObject.toString());
        byte[] bytes = gzip(uuencoded.getBytes());
        return new ByteArrayEntity(bytes);
    }

    /**
     * Turns on the file cache and sets the listener for changed data; it takes effect only if
     * called before postRequest.
     */
    public void enableCache(IUpdateCacheListener updateListener) {
        cacheEnabled = true;
        this.updateListener = updateListener;
    }

    /**
     * Decides whether a reply's data field is usable; on false, loadCache ignores the cache and
     * handleResponse reports a failure.
     */
    protected abstract boolean isDataValid(String data);


    /**
     * Request params, read by buildSign, buildRequestEntity and getCacheFilePath.
     */
    protected abstract Map<String, String> getParams();

    /**
     * Module and method form both the URL path and part of the cache key.
     */
    protected abstract String getModule();

    protected abstract String getMethodName();


    /**
     * 生成请求签名
     */
    protected String buildSign(Map<String, String> params) {
        // Keys are sorted, joined as key=urlEncoded(value) with '&', a fixed suffix is appended
        // and the whole is MD5-hashed; e.g. {b:"x y", a:"1"} gives "a=1&b=x+y" followed by the
        // suffix.
        StringBuilder builder = new StringBuilder();
        Iterator<String> it = params.keySet().iterator();
        List<String> list = new ArrayList<String>();
        while (it.hasNext()) {
            list.add(it.next());
        }
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        for (String key : list) {
            builder.append("&");
            builder.append(key);
            builder.append("=");
            // A null value still adds its key, as "key=" with nothing after it.
            if (params.get(key) == null) {
                builder.append("");
                continue;
            }
            builder.append(urlEncode(params.get(key)));
        }
        // Drops the '&' added before the first key.
        if (builder.length() > 0)
            builder.deleteCharAt(0);
        builder.append("YOUR_SIGN_SECRET");
        return MD5Utils.encodeByMD5(builder.toString());
    }

    /**
     * Reads the cache file and keeps its text in cachedData only if its code is 1 and its data
     * passes isDataValid, then reports it to the listener as a success; a missing file or
     * unparsable text is ignored without any callback.
     */
    protected void loadCache() {

        if (!cacheEnabled || TextUtils.isEmpty(getCacheFilePath())) {
            return;
        }
        File file = new File(getCacheFilePath());
        if (!file.exists()) {
            return;
        }

        String data = FileUtils.readContent(file);
        try {
            JSONObject json = new JSONObject(data);
            int state = json.optInt(NAME_CODE);
            String msg = json.optString(NAME_MSG);
            if (isDataValid(json.optString(NAME_DATA)) && state == 1) {
                cachedData = data;
                if (listener != null)
                    listener.onSuccess(state, msg, json.optString(NAME_DATA));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Parses a reply and dispatches on its code. update is true when the reply came with caching
     * on and differs from cachedData; a success then goes to the update listener instead of the
     * listener, and the reply is saved as the new cache file. Non-JSON text throws, leaving the
     * caller to report the parse error.
     */
    protected void handleResponse(final String responseString, boolean update) throws Exception {
        JSONObject json = new JSONObject(responseString);
        int state = json.optInt(NAME_CODE);
        mMSG = json.optString(NAME_MSG);
        if (state == 1) {
            if (!isDataValid(json.optString(NAME_DATA))) {
                // Code 1 with invalid data counts as a failure; here onRequestError runs before
                // the listener, the reverse of the other branches.
                onRequestError(state, json.optString(NAME_MSG));
                if (listener != null) {
                    listener.onFailure(state, !TextUtils.isEmpty(cachedData), json.optString(NAME_MSG));
                }
            } else {
                try {
                    if (update) {
                        if (updateListener != null) {
                            updateListener.onPostUpdate();
                        }
                    } else {
                        if (this.listener != null)
                            this.listener.onSuccess(state, json.optString(NAME_MSG), json.optString(NAME_DATA));
                    }
                    if (this.receiveListener != null)
                        this.receiveListener.onReceive(responseString);

                    if (update) {
                        // 在后台线程中写入缓存文件
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    FileUtils.saveToFile(getCacheFilePath(), responseString, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (state == 2) {
            // Code 2: the user is shown a message and sent to login, and the user manager marks
            // the login expired before the failure is reported.
            ToastUtils.showLongToast(context, "登录过期或账号在其他设备登录!");
            ActivityUtils.startLoginActivity(context);
            UserManager.getInst().setLoginOutOfDate();
            if (listener != null)
                listener.onFailure(state, !TextUtils.isEmpty(cachedData), json.optString(NAME_MSG));
            onRequestError(state, json.optString(NAME_MSG));
        } else {
            if (listener != null) {
                listener.onFailure(state, !TextUtils.isEmpty(cachedData), json.optString(NAME_MSG));
            }
            onRequestError(state, json.optString(NAME_MSG));
        }
        // Runs after every code, so the update listener hears onFinish after each parsed reply.
        if(updateListener != null){
        	updateListener.onFinish();
        }
    }

    /**
     * @param state
     * @param msg
     */
    protected void onRequestError(int state, String msg) {

    }

    /**
     * The cache is loaded first, so a cached reply can reach the listener before the network
     * reply. The sign header is computed before buildRequestEntity is called, and the composite
     * subclass relies on this because it builds its body inside buildSign.
     */
    public void postRequest() {
        loadCache();

        final Map<String, String> params = getParams();

        AsyncHttpClient httpClient = new AsyncHttpClient();

        httpClient.addHeader("sign", buildSign(params));
        httpClient.addHeader("imei", MachineInfoUtil.getInstance().IMEI);
        httpClient.addHeader("unique-id", ClientUtil.getUniq(context));
        httpClient.addHeader("mac", MachineInfoUtil.getInstance().macAddress);
        httpClient.addHeader("sdkversion", MachineInfoUtil.getInstance().SDK_);
        httpClient.addHeader("versioncode",
                String.valueOf(CommonHelper.getVersionCode(HuiWanApplication.getAppContext())));
        httpClient.addHeader("model", MachineInfoUtil.getInstance().MODEL);
        httpClient.addHeader("ip", MachineInfoUtil.getInstance().getIpAddress(HuiWanApplication.getAppContext()));
        httpClient.addHeader("token", UserManager.getInst().getToken());
        httpClient.addHeader("device", "android");
        httpClient.addHeader("channelname", CommonHelper.getChannel(context));

        // e.g. module User and method info post to BASE_URL/User/info.
        final String mUrl = Config.BASE_URL + "/" + getModule() + "/" + getMethodName();

        httpClient.post(context, mUrl, buildRequestEntity(params), "application/json",
                new AsyncHttpResponseHandler() {

                    // Transport failure: the status goes to the listener with a generic network
                    // error, and the update listener is ended.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (listener != null) {
                        	listener.onFailure(statusCode, !TextUtils.isEmpty(cachedData), "网络请求错误！");
						}
                        if(updateListener != null){
                        	updateListener.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            String str = new String(response, getCharset());
                            Log.e("TAG", "post action --> " + getModule() + "/" + getMethodName() + " data = " + str);
                        	// A cancelled request stops here, after the reply is logged and before
                        	// any listener hears of it.
                        	if (mCancel) {
                    			return;
                    		}
                            if (statusCode == HttpStatus.SC_OK) {
                                try {
                                    // With caching on, an empty reply or one identical to
                                    // cachedData skips handleResponse and only ends the update
                                    // listener.
                                    if (cacheEnabled) {
                                        if (!TextUtils.isEmpty(str) && !str.equals(cachedData)) {
                                            handleResponse(str, true);
                                        } else if(updateListener != null){
                                        	updateListener.onFinish();
                                        }
                                    } else {
                                        handleResponse(str, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                    	listener.onFailure(-1, TextUtils.isEmpty(cachedData)?false:true, "数据解析出错");
									}
                                    if(updateListener != null){
                                    	updateListener.onFinish();
                                    }
                                }
                            } else {
                            	// Any status other than 200 that reaches this callback is reported
                            	// as a network error.
                            	if (listener != null) {
                            		listener.onFailure(statusCode, TextUtils.isEmpty(cachedData)?false:true, "网络请求错误！");
								}
                                if(updateListener != null){
                                	updateListener.onFinish();
                                }
                            }
                        } catch (Exception e) {
                            // Covers failures while decoding the bytes; a cancelled request stays
                            // silent here too.
                            e.printStackTrace();
                            if (mCancel) {
                                return;
                            }
                            if (listener != null) {
                                listener.onFailure(-1, !TextUtils.isEmpty(cachedData), "数据解析出错");
                            }
                            if(updateListener != null){
                                updateListener.onFinish();
                            }
                        }


                    }
                });

    }

    /**
     * Replaces the listener; ProtocolGetBaseSignWithCache installs its own here before each
     * request.
     */
    public void setIProtocolListener(IProtocolListener listener) {
        this.listener = listener;
    }

    public void setOnProtocolReceiveDataListener(OnProtocolReceiveDataListener listener) {
        this.receiveListener = listener;
    }

    /**
     * state is the reply code, the HTTP status, or -1 for a parse error; cache is true when
     * cachedData is non-empty.
     */
    public interface IProtocolListener {
        public void onSuccess(int state, String msg, String response);

        public void onFailure(int state, boolean cache,String msg);
    }

    /**
     * onPostUpdate fires for a changed valid reply with caching on; onFinish marks the end of a
     * request.
     */
    public interface IUpdateCacheListener {
        public void onPostUpdate();
        public void onFinish();
    }

    /**
     * Gets the raw reply text after a valid success.
     */
    public abstract interface OnProtocolReceiveDataListener {
        public abstract void onReceive(String... results);
    }

	/**
	 * Setting true drops a reply that has not yet reached the success callback's listeners.
	 */
	public void setCancel(boolean cancel) {
		this.mCancel = cancel;
	}
}
