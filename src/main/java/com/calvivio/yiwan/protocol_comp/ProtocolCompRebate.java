/*
 * Fetches rebate application data for caller-supplied records plus a small list of tagged games,
 * then merges the reply into those records. The "data" array in slot 0 is matched by gameId
 * against applyRecords, and each matching record is updated in place from that JSON and collected
 * into mApplyList. Slot 1 fills mGameList. After both lists are filled, the OnDataListener set
 * through setOnDataListener receives them, so it must be set before the reply arrives to be
 * called.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolApplyRebateList;
import com.calvivio.yiwan.protocol.ProtocolTagsGameList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @FileName:com.calvivio.yiwan.protocol_comp.ProtocolCompRebate.java
 * @Description: 返利
 */

public class ProtocolCompRebate extends ProtocolCompositeBaseSignWithCache {

    public ArrayList<ApplyRebateRecordBean> mApplyList;
    public ArrayList<BaseGameInfoBean> mGameList;

    /**
     * The caller's records: matching entries are changed by jsonAnalysis and the same objects are
     * added to mApplyList.
     */
    private ArrayList<ApplyRebateRecordBean> applyRecords;

    private OnDataListener dataListener;

    public ProtocolCompRebate(Context context, ArrayList<ApplyRebateRecordBean> applyRecords, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);
        mApplyList = new ArrayList<>();
        mGameList = new ArrayList<>();
        this.applyRecords = applyRecords;
        addProtocols(
                new ProtocolApplyRebateList(context, applyRecords, null),
                new ProtocolTagsGameList(context, 10, 2, 0, 5, null));


    }


    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        if (array != null) {
            JSONObject jsonObject1 = array.optJSONObject(0);
            if (jsonObject1 != null) {
                JSONArray dataArray = jsonObject1.optJSONArray("data");
                for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                    // The reply item is parsed here only so that its gameId, read through the
                    // BaseGameInfoBean type, can be compared.
                    BaseGameInfoBean baseGameInfoBean = new ApplyRebateRecordBean(dataArray.optJSONObject(i));
                    // Each reply item is checked against every record, so records without a match
                    // are left out. Example: records for games A and B with a reply holding only B
                    // gives mApplyList = [B]. If B appeared twice in the reply, it would be
                    // updated and added twice.
                    for (ApplyRebateRecordBean applyRecordBean : applyRecords) {
                        if (applyRecordBean.gameId.equals(baseGameInfoBean.gameId)) {
                            applyRecordBean.jsonAnalysis(dataArray.optJSONObject(i));
                            mApplyList.add(applyRecordBean);
                        }
                    }

                }

            }

            JSONObject jsonObject2 = array.optJSONObject(1);
            JSONArray dataArray = jsonObject2 != null ? jsonObject2.optJSONArray("data") : null;

            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    BaseGameInfoBean gameRecommendBean = new BaseGameInfoBean(dataArray.optJSONObject(i));
                    mGameList.add(gameRecommendBean);
                }
            }

            // Called before true is returned, and only when the reply array is non-null.
            if (dataListener != null) {
                dataListener.onReceiveData(mApplyList, mGameList);
            }


            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier listener; passing null stops the callback.
     */
    public void setOnDataListener(OnDataListener l) {
        this.dataListener = l;
    }


    public interface OnDataListener {
        void onReceiveData(ArrayList<ApplyRebateRecordBean> applyList, ArrayList<BaseGameInfoBean> gameList);
    }
}
