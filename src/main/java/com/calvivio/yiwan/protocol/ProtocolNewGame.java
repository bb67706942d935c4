/*
 * Requests a page of new games from the Games module's getNewGames method with start and size, and
 * appends each element of the JSON array reply to mNewGameList as a BaseGameInfoBean.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 新游
 *
 */
public class ProtocolNewGame extends ProtocolBaseSignWithCache1 {

    public ArrayList<BaseGameInfoBean> mNewGameList = new ArrayList<>();

    private int startIndex;
    private int pageSize;

    public ProtocolNewGame(Context context, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getNewGames";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(startIndex));
        params.put("size", String.valueOf(pageSize));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        // An empty reply fails without parsing.
        if (!data.isEmpty()) {
            // Records the list length so a failed parse can roll back only the beans added by this
            // call.
            int sizeBefore = mNewGameList.size();
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    BaseGameInfoBean bean = new BaseGameInfoBean(array.optJSONObject(i));
                    mNewGameList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Example: with 20 beans already held, if the reply adds 5 and then throws,
                // entries 20 to 24 are removed and the list returns to 20, so earlier pages stay
                // intact.
                mNewGameList.subList(sizeBefore, mNewGameList.size()).clear();
                return false;
            }
            return true;
        }
        return false;
    }
}
