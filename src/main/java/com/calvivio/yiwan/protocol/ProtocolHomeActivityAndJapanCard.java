/*
 * Loads the home page's activity and card block through "Home/ActivityAndCard", sending an empty
 * params object. On HTTP 200 with a "data" object, parseResult parses "card" into mCardData when
 * present and wraps it in an ActivityAndCareBean. Every other outcome returns ERROR.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityAndCareBean;
import com.calvivio.yiwan.bean.CardBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页活动和日资卡
 *
 */
public class ProtocolHomeActivityAndJapanCard extends ProtocolBase {
	
	

	/**
	 * 日资卡
	 */
	public CardBean mCardData;

	private final String actionName = "Home/ActivityAndCard";

	public ProtocolHomeActivityAndJapanCard(Context context,
			ResultListener listener) {
		super(context, listener);
	}

	@Override
	public JSONArray generateParams() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		JSONObject jParams = new JSONObject();
		try {
			jParams.put("action", actionName);
			// The params object stays empty, since this action is sent without arguments.
			jParams.put("params", json);
			jsonArray.put(jParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	@Override
	public Object parseResult(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() != 1) {
			return ERROR;
		}

		JSONObject jsonObject = jsonArray.optJSONObject(0);
		int state = jsonObject.optInt("state");

		if (state == HttpURLConnection.HTTP_OK) {
			JSONObject jsonData = jsonObject.optJSONObject("data");
			if (jsonData != null) {
				// mCardData is replaced only when "card" exists, so a reply without a card reuses
				// the card from an earlier parse (null on first use).
				if (jsonData.optJSONObject("card") != null) {
					mCardData = new CardBean(
							jsonData.optJSONObject("card"));
				}
				ActivityAndCareBean activityAndCareBean = new ActivityAndCareBean(mCardData);
				// The key is the constant HTTP_OK, which equals state at this point.
				return new KeyValuePair<Integer, Object>(HttpURLConnection.HTTP_OK, activityAndCareBean);
			}
		}
		return ERROR;
	}

}
