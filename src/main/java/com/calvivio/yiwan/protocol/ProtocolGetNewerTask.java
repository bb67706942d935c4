/*
 * Sends a task type string and the current user id to "user"/getIntegrationConfigList. The same
 * type decides how isDataValid judges the reply. For "1" any response is accepted without parsing.
 * For any other value the reply must be a JSON array whose every element builds a NewerTaskBean.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :新手任务 0 ：获取任务列表 1 ：领取任务的积分 不同的type传到服务器解析不同的逻辑
 */
public class ProtocolGetNewerTask extends ProtocolBaseSignWithCache1 {

    private String taskType;

    public ProtocolGetNewerTask(Context context, String type, IProtocolListener listener) {
        super(context, listener);
        this.taskType = type;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("type", taskType);
        map.put("mid", UserManager.getInst().getUserId());
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        try {
            // equals is called on the constant, so a null taskType falls through to the array
            // branch instead of throwing here.
            if("1".equals(taskType)){
                result = true;
            }else {
                // Returns false if the reply is not a JSON array, or if any element makes the
                // NewerTaskBean constructor throw.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    NewerTaskBean newerTaskBean = new NewerTaskBean(jsonObject);
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "getIntegrationConfigList";
    }
}
