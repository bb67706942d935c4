/*
 * Requests a recommendation list and a new-games list together and parses the combined reply into
 * two public lists. Slot 0 is read as an object whose "data" holds a "list" array. Slot 1 is read
 * as an object whose "data" is itself the array. Both follow the order in which the constructor
 * adds the sub-requests.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol.ProtocolNewGame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @FileName:com.calvivio.yiwan.protocol_comp.ProtocolCompositeNewGame.java
 * @Description: 新游
 */

public class ProtocolCompositeNewGame extends ProtocolCompositeBaseSignWithCache {

    public ArrayList<BaseGameInfoBean> mTuijianGameList;
    public ArrayList<BaseGameInfoBean> mNewGameList;


    public ProtocolCompositeNewGame(Context context, ProtocolBaseSignWithCache1.IProtocolListener listener) {

        super(context, listener);

        mTuijianGameList = new ArrayList<>();
        mNewGameList = new ArrayList<>();

        addProtocols(new ProtocolGameList(context, 52, 0, 10, null),
                new ProtocolNewGame(context, 0, 15, null));
    }


    /**
     * Returns true whenever the reply array exists, even if one or both slots are absent. Both
     * lists are appended to and not cleared here, so a second success repeats the entries.
     */
    @Override
    protected boolean onCompositeSuccess(JSONArray array) {

        if (array != null) {

            if (array.optJSONObject(0) != null) {
                JSONObject tuijianObj = array.optJSONObject(0).optJSONObject("data");
                if (tuijianObj != null) {
                    JSONArray list = tuijianObj.optJSONArray("list");
                    // The null check sits in the loop condition, so a missing "list" simply skips
                    // the loop.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        BaseGameInfoBean bean = new BaseGameInfoBean(list.optJSONObject(i));
                        mTuijianGameList.add(bean);
                    }
                }
            }


            if (array.optJSONObject(1) != null) {
                JSONObject newObj = array.optJSONObject(1);
                JSONArray data = newObj.optJSONArray("data");
                // Same pattern as above, but here "data" is the array itself rather than an object
                // wrapping "list".
                for (int i = 0; data != null && i < data.length(); i++) {
                    BaseGameInfoBean bean = new BaseGameInfoBean(data.optJSONObject(i));
                    mNewGameList.add(bean);
                }
            }


            return true;
        }

        return false;
    }
}
