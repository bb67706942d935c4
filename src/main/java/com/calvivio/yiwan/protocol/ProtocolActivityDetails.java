/*
 * Fetches one activity's details for the current user through the ActionProtocol base: getParams
 * sends userId and activityId, getRequestPath gives the action path, parseResponse builds an
 * ActivityDetailsBean from the results text and getResult returns it.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.ActivityDetailsBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ActionProtocol;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.HashMap;

import org.json.JSONObject;

public class ProtocolActivityDetails extends ActionProtocol {

    private final String action = "Activity/ActivityDetails";

    private String activityId;

    /**
     * Null until a response with state 200 has been parsed.
     */
    public ActivityDetailsBean mData;

    public ProtocolActivityDetails(Context context, String id, ProtocolBase.ResultListener listener) {
        super(context, listener);

        this.activityId = id;
    }

    @Override
    protected boolean parseResponse(int state, String msg, String results) {
        boolean isSuccess = false;

        try {
            Log.e("TAG", "activityDetail : " + results);

            // A state other than 200 still returns true and leaves mData as it was; only an
            // exception from the JSON or the bean makes the result false.
            if (state == 200) {
                JSONObject object = new JSONObject(results);

                mData = new ActivityDetailsBean(object);
            }

            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInst().getUserId());
        // activityId is sent exactly as passed to the constructor.
        params.put("activityId", activityId);
        return params;
    }

    @Override
    protected Object getResult() {
        return mData;
    }

    @Override
    protected String getRequestPath() {
        return action;
    }


}
