/*
 * Updates a user's sex through the general "User/updateUserInfo" action, sending only the userId
 * and the sex value as a number. parseResult returns the reply state with its top-level message
 * and updates no local user data.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolSex extends ProtocolBase {
	private final String action = "User/updateUserInfo";
	private String userId;
	private int sex;

	public String mMessage;

	public ProtocolSex(Context context, String userId, int sex,
			ResultListener resultListener) {
		super(context, resultListener);
		this.userId = userId;
		this.sex = sex;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray params = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			param.put("userId", userId);
			// sex goes out as an int without any range check, so whatever value the caller passes
			// reaches the server.
			param.put("sex", sex);
			jsonObject.put("action", action);
			jsonObject.put("params", param);
			params.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public Object parseResult(JSONArray resultArray) {
		KeyValuePair<Integer, Object> result;
		// A null or wrongly sized reply returns ERROR; any single reply, whatever its state,
		// yields a state/message pair.
		if (resultArray != null && resultArray.length() == 1) {
			JSONObject job = resultArray.optJSONObject(0);
			int state = job.optInt("state");
			result = new KeyValuePair<>(state, job.optString("msg"));

		} else
			result = ERROR;
		return result;
	}
}
