/*
 * Loads a ranked game list from the cached path "getRank_1.json", which has no channel prefix. The
 * reply's "list" array is read into BaseGameInfoBean entries.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolOnLineGameRankGet extends ProtocolGetBaseSignWithCache {
    public ArrayList<BaseGameInfoBean> mBaseGameInfoBeenes=new ArrayList<>();
    public ProtocolOnLineGameRankGet(Context context, IProtocolCacheListener listener) {
        super(context, listener);
    }


    @Override
    public boolean parseSuccessData(String jsonData) {
        try{
            // The paired request is ProtocolGameList (Games/getGameRank), whose data is {"list":[...]}.
            JSONObject jsonObject=new JSONObject(jsonData);
            // Old entries are dropped before "list" is looked up, so a reply without that array
            // returns false and leaves mBaseGameInfoBeenes empty. An empty array returns true.
            mBaseGameInfoBeenes.clear();
            JSONArray data=jsonObject.optJSONArray("list");
            if(data!=null){
                for(int i=0;i<data.length();i++){
                    mBaseGameInfoBeenes.add(new BaseGameInfoBean(data.optJSONObject(i)));
                }
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public String getAction() {
        return "getRank_1.json";
    }
}
