/*
 * Batches several ProtocolBase requests into one post. The body is built from the first object of
 * each child's params. The reply array is split back by position, so each child parses its own
 * element. The combined result is a List of the children's results in the order they were added,
 * and the subclass's isAllSuccess decides whether the batch counts as a success. Caching,
 * cancellation and the post flow follow the parent but use their own copies: the cache key joins
 * all children's params, and a 400 state in any reply element logs the user out.
 */
package com.calvivio.yiwan.network;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.FileUtils;
import com.calvivio.yiwan.utils.Md5Utils;
import com.calvivio.yiwan.utils.NavigationUtils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtocolCompositeBase extends ProtocolBase {

    /**
     * Children in request order; each child's index must match its element in both the request
     * array and the reply array.
     */
    protected List<ProtocolBase> protocols = new ArrayList<ProtocolBase>();
    /**
     * Shadows the parent's field; the overridden setCancel and this class's HTTP callbacks read
     * this copy.
     */
    public boolean mCancel;

    public ProtocolCompositeBase(Context context, ResultListener resultListener) {
        super(context, resultListener);
    }

    /**
     * Children passed here keep the given order, which fixes their positions in the request and
     * the reply.
     */
    public ProtocolCompositeBase(Context context, ResultListener resultListener,
                                 ProtocolBase... ProtocolBases) {
        super(context, resultListener);
        for (int i = 0; i < ProtocolBases.length; i++) {
            protocols.add(ProtocolBases[i]);
        }
    }

    @Override
    public void setCancel(boolean cancel) {
        // Sets this class's own mCancel, the flag its callbacks check.
        mCancel = cancel;
    }

    /**
     * Writes the raw reply to the cache file on a background thread; a write error is only
     * printed.
     */
    private void saveCache(final String result) {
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

    /**
     * Replays the cached batch when caching is on and children exist. A missing file leaves
     * responseArray null, so parseResult returns null and nothing is delivered. Only a cached
     * batch that passes isAllSuccess is stored in cachedResult and sent to onSuccess; any error is
     * printed.
     */
    private void loadCache() {
        if (cacheEnabled) {
            if (protocols.size() > 0) {
                try {
                    File cacheFile = new File(getCachePath());
                    String responseStr = "";
                    JSONArray responseArray = null;
                    if (cacheFile.exists()) {
                        responseStr = FileUtils.readFile(cacheFile);
                        responseArray = new JSONArray(responseStr);
                    }
                    Object data = parseResult(responseArray);
                    if (data != null) {
                        List<Object> result = (List<Object>) data;
                        if (isAllSuccess(result)) {
                            cachedResult = responseStr;
                            if (resultListener != null) {
                                resultListener.onSuccess(result);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keys the cache on the children's params joined in order; for example, children A then B give
     * md5(paramsA + paramsB), so reordering the children points to a different file.
     */
    protected String getCachePath() {
        String params = "";
        for (int i = 0; i < protocols.size(); i++) {
            ProtocolBase protocolBase = protocols.get(i);
            params += protocolBase.generateParams().toString();
        }
        return CommonHelper.getJsonCacheDir(context) + "/" + Md5Utils.md5(params) + ".json";
    }

    /**
     * Delivers the List only when parseResult succeeds and isAllSuccess accepts it: uncached data
     * goes to onSuccess, and changed data with caching on goes to cacheListener. Otherwise failure
     * -1 is reported and the reply elements are scanned for state 400. Every changed reply is then
     * saved whatever the outcome; onFinish is left to postRequest.
     */
    protected void handleResult(String result, boolean isDataChange) throws Exception {
        JSONArray responseArray = new JSONArray(result);
        Object data = parseResult(responseArray);
        if (data != null && isAllSuccess((List<Object>) data)) {
            if (resultListener != null) {
                if (isDataChange) {
                    if (cacheListener != null) {
                        cacheListener.onCacheResult(data);
                    }
                } else {
                    resultListener.onSuccess(data);
                }
            }
        } else {
            if (resultListener != null) {
                resultListener.onFailure(-1, TextUtils
                        .isEmpty(cachedResult) ? false : true, "网络请求错误");

            }
            //诸如session过期的情况：
            if (responseArray != null) {
                // Stops at the first element with state 400, so the logout and toast happen at
                // most once per reply.
                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject json = responseArray.optJSONObject(i);
                    if (json.optInt(NAME_STATE) == 400) {
                        NavigationUtils.logout(context);
                        ToastUtils.showShortToast(context, "登录过期或账号在其他设备登录!");
                        UserManager.getInst().setLoginOutOfDate();
                        break;
                    }
                }
            }
        }
        if (isDataChange) {
            saveCache(result);
        }
    }


    /**
     * Decides whether the batch as a whole succeeded, given the list from parseResult with one
     * entry per child; an entry can be null if that child's parseResult returned null.
     */
    protected abstract boolean isAllSuccess(List<Object> result);

    /**
     * Appends children after any given to the constructor. Add them before postRequest, because
     * both the body and the cache key are built from this list.
     */
    public void addProtocols(ProtocolBase... moduleDataProtocols) {
        for (int i = 0; i < moduleDataProtocols.length; i++) {
            protocols.add(moduleDataProtocols[i]);
        }
    }

    /**
     * Takes only the first object of each child's params array; a child that yields none is
     * skipped and the error is printed.
     */
    @Override
    public JSONArray generateParams() {
        JSONArray requests = new JSONArray();
        for (int i = 0; i < protocols.size(); i++) {
            ProtocolBase core = protocols.get(i);
            JSONArray request = core.generateParams();
            try {
                JSONObject jsonObject = request.getJSONObject(0);
                requests.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requests;
    }

    @Override
    public Object parseResult(JSONArray responseArray) {
        if (responseArray == null) {
            return null;
        }
        if (responseArray.length() != protocols.size()) {
            return null;
        }
        List<Object> results = new ArrayList<Object>();
        String[] datas = new String[protocols.size()];
        for (int i = 0; i < protocols.size(); i++) {
            ProtocolBase core = protocols.get(i);
            JSONArray response = new JSONArray();
            try {
                response.put(responseArray.getJSONObject(i));
                datas[i] = response.toString();
            } catch (JSONException e) {
                return null;
            }

            Object result = core.parseResult(response);
            results.add(result);
        }
        // Called on every successful split, including the cache replay in loadCache, with one raw
        // string per child.
        if (receiveListener != null) {
            receiveListener.onReceive(datas);
        }
        return results;
    }

    @Override
    public void postRequest() {
        loadCache();
        final String receiveData = generateParams().toString();
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(receiveData.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpClientInst.post(context, baseUrl, entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!mCancel) {
                    if (statusCode == HttpStatus.SC_OK) {
                        try {
                            String responseStr = new String(responseBody, getCharset());
                            if (!cacheEnabled) {
                                handleResult(responseStr, false);
                            } else if (!TextUtils.isEmpty(responseStr)) {
                                if (!responseStr.equals(cachedResult)) {
                                    handleResult(responseStr, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                if (resultListener != null) {
                                    resultListener.onFailure(statusCode, TextUtils
                                            .isEmpty(cachedResult) ? false : true, "网络请求错误");
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                    } else {
                        try {
                            if (resultListener != null) {
                                resultListener.onFailure(statusCode, TextUtils
                                        .isEmpty(cachedResult) ? false : true, "网络请求错误");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs once after any completed reply, whether handled, skipped as unchanged
                    // or failed, because handleResult here never calls onFinish.
                    if (cacheListener != null) {
                        cacheListener.onFinish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // On a transport failure, the listener gets the status and whether a cached batch
                // was already shown, and then the cache listener is finished.
                if (!mCancel) {
                    try {
                        if (resultListener != null) {
                            resultListener.onFailure(statusCode, TextUtils
                                    .isEmpty(cachedResult) ? false : true, "网络请求错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cacheListener != null) {
                        cacheListener.onFinish();
                    }
                }
            }
        });
    }

}
