/*
 * A signed, paged request for the current user's launch and test reminders, sent to
 * Home/getMyKaiFuKaiCeRemind. mid identifies the user, and start and size choose the page.
 * isDataValid turns each element of the data array into a KaiFuKaiCeBean in mDatas.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我设置的开服开测提醒（由 Home/ClickKaiFuKaiCeRemind 设置），分页，data 为开服开测数组
 */
public class ProtocolHomeMyRemind extends ProtocolBaseSignWithCache1 {

    public ArrayList<KaiFuKaiCeBean> mDatas = new ArrayList<>();

    private int startIndex;
    private int pageSize;

    public ProtocolHomeMyRemind(Context context, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected String getModule() {
        return "Home";
    }

    @Override
    protected String getMethodName() {
        return "getMyKaiFuKaiCeRemind";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The user id is read from UserManager when the parameters are built, not when the
        // protocol object is created.
        params.put("mid", UserManager.getInst().getUserId());
        params.put("start", String.valueOf(startIndex));
        params.put("size", String.valueOf(pageSize));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONArray array = new JSONArray(data);
            // The list is cleared only after the array has parsed, so a malformed body keeps the
            // old page.
            mDatas.clear();
            for (int i = 0; i < array.length(); i++) {
                // Elements are not filtered. For a non-object element, optJSONObject returns null
                // and that null goes to KaiFuKaiCeBean. Any exception from the constructor makes
                // the whole response invalid, with mDatas partly filled.
                mDatas.add(new KaiFuKaiCeBean(array.optJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
