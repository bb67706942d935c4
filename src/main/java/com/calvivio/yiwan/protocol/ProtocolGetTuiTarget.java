/*
 * Sends the keyword returned by CommonHelper.getTuiTarget for this object's context to
 * "Home"/getAppJumpConfig. The response is written to the error log under the tag "TAG" and then
 * always accepted as valid. Nothing from it is parsed or stored on the object.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.utils.CommonHelper;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetTuiTarget extends ProtocolBaseSignWithCache1 {

    public ProtocolGetTuiTarget(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", CommonHelper.getTuiTarget(context));
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        Log.e("TAG", "tuiTarget = " + response);
        return true;
    }

    @Override
    protected String getModule() {
        return "Home";
    }

    @Override
    protected String getMethodName() {
        return "getAppJumpConfig";
    }
}
