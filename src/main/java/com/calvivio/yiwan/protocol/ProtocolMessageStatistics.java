/*
 * Reports a message id to the Home module's msgTj method as a statistics call; the reply content
 * is not read.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息统计
 *
 */
public class ProtocolMessageStatistics extends ProtocolBaseSignWithCache1 {
    private String msgId;

    public ProtocolMessageStatistics(Context context, String msgId, IProtocolListener listener) {
        super(context, listener);
        this.msgId=msgId;
    }

    @Override
    protected String getModule() {
        return "Home";
    }

    @Override
    protected String getMethodName() {
        return "msgTj";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("msg_id", msgId);
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        // Any reply, including an empty one, counts as valid because no data is taken from it.
        return true;
    }
}
