/*
 * Fetches one pushed message's details from the msg_push module's getinformationdetails method,
 * sending the user id, message id and a numeric type, and stores the parsed JSON object in mData.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.MessageDetailsBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息详情
 *
 */
public class ProtocolMessageDetails extends ProtocolBaseSignWithCache1 {

    public MessageDetailsBean mData;
    /**
     * Passed through unchanged as the type parameter in decimal form.
     */
    private int type;
    private String msgId;

    public ProtocolMessageDetails(Context context, String msgId,int type, IProtocolListener listener) {
        super(context, listener);
        this.msgId = msgId;
        this.type=type;
    }

    @Override
    protected String getModule() {
        return "msg_push";
    }

    @Override
    protected String getMethodName() {
        return "getinformationdetails";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mid", UserManager.getInst().getUserId());
        params.put("msg_id", msgId);
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // mData is replaced only when the reply parses as a JSON object and the bean builds
            // without throwing. Otherwise false is returned and the earlier value stays.
            mData = new MessageDetailsBean(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
