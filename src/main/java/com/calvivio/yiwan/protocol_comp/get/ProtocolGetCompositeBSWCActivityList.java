/*
 * Bundles two cached list requests into one composite protocol and exposes their results as two
 * public lists. createProtocols builds both requests and keeps references to them. The base class
 * later reports cached data through onAllCacheLoaded and fresh data through onAllUpdated. Both
 * callbacks read the mData of the kept requests, so createProtocols must have run first.
 */
package com.calvivio.yiwan.protocol_comp.get;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.network.ProtocolGetCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolActivityList;
import com.calvivio.yiwan.protocol.get.ProtocolActivityListGet;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表与专题列表
 * ****/
public class ProtocolGetCompositeBSWCActivityList extends ProtocolGetCompositeBaseSignWithCache {

    /**
     * Assigned only in createProtocols, and null until then.
     */
    private ProtocolActivityListGet activityListGet;
    private ProtocolActivityListGet subjectListGet;

    public ArrayList<ActivityBean> mActivityList = new ArrayList<>();
    public ArrayList<ActivityBean> mSubjectList = new ArrayList<>();

    private Context mContext;

    public ProtocolGetCompositeBSWCActivityList(Context context, ProtocolGetBaseSignWithCache.IProtocolCacheListener cacheListener) {
        super(cacheListener);
        mContext = context;
    }

    @Override
    protected List<ProtocolGetBaseSignWithCache> createProtocols() {
        List<ProtocolGetBaseSignWithCache> list = new ArrayList<>();
        // The two requests are built the same way except for the 0 or 1 passed as the second
        // argument; the 0 request feeds mActivityList and the 1 request feeds mSubjectList.
        activityListGet = new ProtocolActivityListGet(mContext, 0, null);
        activityListGet.setProtocolBaseSign(new ProtocolActivityList(mContext, 0, 0, 10, null));
        list.add(activityListGet);

        subjectListGet = new ProtocolActivityListGet(mContext, 1, null);
        subjectListGet.setProtocolBaseSign(new ProtocolActivityList(mContext, 1, 0, 10, null));
        list.add(subjectListGet);

        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onAllCacheLoaded(List<Object> cacheList) {
        // Cached data is copied into the existing list objects, so anything holding these
        // references sees the new contents.
        if (mActivityList != null) {
            mActivityList.clear();
            mActivityList.addAll(activityListGet.mData);
        }
        if (mSubjectList != null) {
            mSubjectList.clear();
            mSubjectList.addAll(subjectListGet.mData);
        }
    }


    @Override
    protected void onAllUpdated(List<Object> list) {
        // Fresh data replaces the references instead, so the fields now share the requests' own
        // lists.
        mActivityList = activityListGet.mData;
        mSubjectList = subjectListGet.mData;
    }

}
