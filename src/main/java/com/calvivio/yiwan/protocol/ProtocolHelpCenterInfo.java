/*
 * A signed request for the questions and answers in one help-center category, sent to
 * About/helpCenterInfo with problemId as id. isDataValid parses the data array into
 * HelpCenterInfoBean objects in mDatas, which the caller reads after success.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.HelpCenterInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助中心某一分类下的问题及解答，data 为 [{title, content}]
 */
public class ProtocolHelpCenterInfo extends ProtocolBaseSignWithCache1 {

    private String problemId;

    /**
     * The list is replaced on each valid response. Because clear runs only after the array has
     * parsed, a body that fails to parse leaves the previous list in place.
     */
    public ArrayList<HelpCenterInfoBean> mDatas = new ArrayList<>();

    public ProtocolHelpCenterInfo(Context context, String problemId, IProtocolListener listener) {
        super(context, listener);
        this.problemId = problemId;
    }

    @Override
    protected String getModule() {
        return "About";
    }

    @Override
    protected String getMethodName() {
        return "helpCenterInfo";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // problemId is not checked here. Even a null id still adds the key.
        params.put("id", problemId);
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            // A body that is not an array returns false before mDatas is touched.
            JSONArray array = new JSONArray(data);
            mDatas.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // 调用方会比较 title，空元素跳过
                if (object != null) {
                    mDatas.add(new HelpCenterInfoBean(object));
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
