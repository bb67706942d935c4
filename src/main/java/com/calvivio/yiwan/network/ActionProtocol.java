/*
 * Builds the one-element request array and reads the one-element response for the action-style
 * protocol, and leaves the action name, the params and the decoding to subclasses through chains
 * of overridable methods. generateParams resolves the action from three getters in a fixed order
 * and copies the param map into a JSON object. parseResult passes state, msg and the raw data
 * string to the decoding chain, then turns the outcome into a KeyValuePair or ERROR. Each chain
 * defaults to the next method, so a subclass may override whichever one it likes and the others
 * fall through.
 */
package com.calvivio.yiwan.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旧版 action 协议：POST Config.BASE_URL，请求体 [{"action": "Module/method", "params": {...}}]，
 * 返回 [{"state": int, "msg": string, "data": ...}]，state 为 200 时成功。
 * <p>
 * 子类给出请求路径（getAction / getRequestPath / getActionName 之一）、参数（getParams 或
 * getFormParams）、解析钩子（parseData / onResponse / parseResponse 之一）和结果
 * （getResult 或 getResultData）。钩子对每个返回都会调用，state 不是 200 时也一样，
 * 这样子类总能拿到 msg。
 */
public abstract class ActionProtocol extends ProtocolBase {

    public ActionProtocol(Context context, ResultListener resultListener) {
        super(context, resultListener);
    }

    protected String getAction() {
        return null;
    }

    protected String getRequestPath() {
        return null;
    }

    protected String getActionName() {
        return null;
    }

    /**
     * Falls through to getFormParams, so a subclass overriding either one feeds generateParams; a
     * null map gives an empty "params" object.
     */
    protected HashMap<String, String> getParams() {
        return getFormParams();
    }

    protected HashMap<String, String> getFormParams() {
        return null;
    }

    /**
     * Chain parseData → onResponse → parseResponse; the last one returns false, so a subclass that
     * overrides none of them turns every 200 reply into ERROR.
     */
    protected boolean parseData(int state, String msg, String data) {
        return onResponse(state, msg, data);
    }

    protected boolean onResponse(int state, String msg, String data) {
        return parseResponse(state, msg, data);
    }

    protected boolean parseResponse(int state, String msg, String data) {
        return false;
    }

    protected Object getResult() {
        return getResultData();
    }

    protected Object getResultData() {
        return null;
    }

    /**
     * The first non-empty value of getAction, getRequestPath and getActionName wins; if all three
     * are empty, getActionName's value is used as it is.
     */
    private String resolveAction() {
        String action = getAction();
        if (TextUtils.isEmpty(action)) {
            action = getRequestPath();
        }
        if (TextUtils.isEmpty(action)) {
            action = getActionName();
        }
        return action;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        try {
            JSONObject paramsObj = new JSONObject();
            HashMap<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    paramsObj.put(entry.getKey(), entry.getValue());
                }
            }
            JSONObject object = new JSONObject();
            object.put(NAME_ACTION, resolveAction());
            object.put(NAME_PARAMS, paramsObj);
            array.put(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public Object parseResult(JSONArray responseArray) {
        // Only exactly one reply object is accepted; an empty array or a batch of two gives ERROR.
        if (responseArray == null || responseArray.length() != 1) {
            return ERROR;
        }
        JSONObject object = responseArray.optJSONObject(0);
        if (object == null) {
            return ERROR;
        }
        // optInt gives 0 for a missing or non-numeric state, which then takes the non-200 branch
        // below as (0, msg); optString gives "" for a missing msg.
        int state = object.optInt(NAME_STATE);
        String msg = object.optString(NAME_MSG);
        boolean parsed = parseData(state, msg, object.optString(NAME_DATA));
        // Checked after the hook, so a non-200 reply is still parsed but the hook's result is
        // ignored, e.g. state 500 returns (500, msg).
        if (state != 200) {
            // 失败时把服务器的 msg 交给 onFailure
            return new KeyValuePair<Integer, Object>(state, msg);
        }
        // Reached only with state 200; a false from the chain means the data could not be decoded,
        // so the caller gets ERROR instead of a partial result.
        if (!parsed) {
            return ERROR;
        }
        // getResult is read after the hooks ran, so it returns what they stored from this reply.
        return new KeyValuePair<Integer, Object>(state, getResult());
    }
}
