/*
 * Requests the details of one topic from "Toolset"/topicDetail, sending the constructor's topic id
 * under the key "id". Every response is accepted as valid. isDataValid parses nothing, so this
 * class keeps no result field.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetSetsDetail extends ProtocolBaseSignWithCache1 {


    private String topicId;

    public ProtocolGetSetsDetail(Context context, String topicId ,IProtocolListener listener) {
        super(context, listener);
        this.topicId = topicId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("id", topicId);
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        return true;
    }

    @Override
    protected String getModule() {
        return "Toolset";
    }

    @Override
    protected String getMethodName() {
        return "topicDetail";
    }
}
