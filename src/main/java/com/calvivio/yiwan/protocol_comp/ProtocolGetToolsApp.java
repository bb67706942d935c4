/*
 * Combines three requests into one composite call for the tool store, then parses the resulting
 * JSON array into two lists and one bean. Parsing is strict: the array must hold exactly three
 * entries and each entry must carry code 1, or onCompositeSuccess returns false. Entries are read
 * by position, in the order the constructor registers the protocols: 0 fills mNewApps, 1 builds
 * mToolsSetsBean and 2 fills mToolsAppBeans.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.ToolsAppBean;
import com.calvivio.yiwan.bean.ToolsSetsBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolGetToolSetApp;
import com.calvivio.yiwan.protocol.ProtocolGetToolsAppList;
import com.calvivio.yiwan.protocol.ProtocolToolsApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  工具商店 --获得数据组合
 */
public class ProtocolGetToolsApp extends ProtocolCompositeBaseSignWithCache {

    public List<BaseGameInfoBean> mNewApps = new ArrayList<BaseGameInfoBean>();
    public ArrayList<ToolsAppBean> mToolsAppBeans = new ArrayList<ToolsAppBean>();
    /**
     * Replaced only when the second entry parses, so a failed parse leaves the previous bean in
     * place, or null before the first success.
     */
    public ToolsSetsBean mToolsSetsBean;

    public ProtocolGetToolsApp(Context context, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);
        addProtocols(new ProtocolGetToolsAppList(context, 0, 15, null),
                new ProtocolGetToolSetApp(context, 0, 1, true, null),
                new ProtocolToolsApp(context, 0, 15, null));
    }

    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        try {
            // Both lists are emptied before any validation, so a later return of false leaves them
            // empty or partly filled, never holding the old data.
            mNewApps.clear();
            mToolsAppBeans.clear();
            // A result with, say, two or four entries is rejected outright rather than parsed
            // partially.
            if(array.length() == 3){
                //0 new app
                JSONObject objectApp = array.optJSONObject(0);
                // optInt returns 0 when "code" is absent, so a missing code fails the same way as
                // any value other than 1.
                if(objectApp.optInt("code") == 1){
                    JSONArray arrayApp = objectApp.optJSONArray("data");
                    for(int i = 0; i < arrayApp.length(); i ++){
                        BaseGameInfoBean bean = new BaseGameInfoBean(arrayApp.optJSONObject(i));
                        mNewApps.add(bean);
                    }
                }else{
                    return false;
                }
                //1 tool set
                JSONObject objectSet = array.optJSONObject(1);
                if(objectSet.optInt("code") == 1){
                    // Only the first element of data.list is used; getJSONObject throws
                    // JSONException on an empty list, and the catch turns that into false.
                    mToolsSetsBean = new ToolsSetsBean(objectSet.optJSONObject("data").optJSONArray("list").getJSONObject(0));
                }else{
                    return false;
                }
                //2. tool app
                JSONObject obj = array.optJSONObject(2);
                if(obj.optInt("code") == 1){
                    // A null data object or list makes this line throw NullPointerException, which
                    // is also caught and returned as false.
                    JSONArray arrays = obj.optJSONObject("data").optJSONArray("list");
                    for(int i = 0; i < arrays.length(); i ++){
                        ToolsAppBean toolsAppBean = new ToolsAppBean(arrays.optJSONObject(i));
                        mToolsAppBeans.add(toolsAppBean);
                    }
                }else{
                    return false;
                }
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
