/*
 * Fetches the service-center contact list and the help entries in one composite call and parses
 * them into mQQDatas and mDatas. Result entry 0 feeds mQQDatas and entry 1 feeds mDatas, in the
 * order the constructor registers the protocols. onCompositeSuccess returns false on any exception
 * and true otherwise.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.ServiceCenterBean;
import com.calvivio.yiwan.bean.ServiceCenterQQListBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolHelpCenterList;
import com.calvivio.yiwan.protocol.ProtocolHelpCenterQQList;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 *  客服中心数据组合
 */
public class ProtocolServiceCenterData extends ProtocolCompositeBaseSignWithCache {

    /**
     * Both lists are refilled in place rather than replaced, so a caller keeping the reference
     * sees the new rows after a parse.
     */
    public ArrayList<ServiceCenterQQListBean> mQQDatas = new ArrayList<ServiceCenterQQListBean>();
    public ArrayList<ServiceCenterBean> mDatas = new ArrayList<ServiceCenterBean>();

    public ProtocolServiceCenterData(Context context, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);
        addProtocols(new ProtocolHelpCenterQQList(context, null),
                new ProtocolHelpCenterList(context, null));
    }

    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        // Each section is handled on its own: a missing data array skips only that section, but a
        // missing result entry throws and aborts the rest.
        try {
            //===========================1.
            JSONArray qqJson = array.optJSONObject(0).optJSONArray("data");
            if(qqJson != null){
                mQQDatas.clear();
                for(int i = 0; i < qqJson.length(); i ++){
                    ServiceCenterQQListBean bean = new ServiceCenterQQListBean(qqJson.optJSONObject(i));
                    mQQDatas.add(bean);
                }
            }
            //===========================2.
            JSONArray dataJson = array.optJSONObject(1).optJSONArray("data");
            // The null checks guard the arrays, not their elements; optJSONObject(i) yields null
            // for a non-object element, and ServiceCenterBean receives that null.
            if(dataJson != null){
                mDatas.clear();
                for(int i = 0; i < dataJson.length(); i ++){
                    ServiceCenterBean bean = new ServiceCenterBean(dataJson.optJSONObject(i));
                    mDatas.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
