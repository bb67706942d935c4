/*
 * Turns one speech-dictation JSON result into plain text by joining the first candidate word of
 * each entry in order.
 */
package com.calvivio.yiwan.activities.search.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析讯飞听写（iat）的 json 结果
 */
public class JsonParser {

    /**
     * 按顺序拼接每个词 ws[i] 的第一个候选 cw[0].w；解析失败时返回已拼接的部分
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate is taken. An empty cw array throws JSONException, which
                // stops parsing and returns the text joined so far.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
