/*
 * Fetches ad play counts from the Home module's getHomeVideoAdsOrder method with no parameters and
 * commits them to shared preferences. Its key names all carry the yi_wan_splash_ prefix, so its
 * stored values do not overwrite those of ProtocolAdChance even where the suffixes match.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获得闪嘉广告时机
 */
public class ProtocolAdChanceSplash extends ProtocolBaseSignWithCache1 {

    /**
     * Preference key names; only YOU_LIANG_HUI and CHAN_SHAN_JIA are written by this class.
     */
    public static final String YOU_LIANG_HUI = "yi_wan_splash_adnet_times";//游量汇
    public static final String YOU_LAING_HUI_CURRENT = "yi_wan_splash_adnet_times_crrent";//游量会广告
    public static final String OPRATE_CELUE_TIME = "yi_wan_splash_oprate_celue_time";//运营策略时机

    public static final String CHAN_SHAN_JIA_CURRENT = "yi_wan_splash_partner_times_current";//闪嘉渠道
    public static final String CHAN_SHAN_JIA = "yi_wan_splash_partner_times";//闪嘉渠道

    public ProtocolAdChanceSplash(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONObject obj = new JSONObject(data);

            if (obj.length() > 0) {
                PreferenceWrapper preferenceWrapper = new PreferenceWrapper();
                // optInt yields 0 for a missing field; e.g. a reply of {"adnet_times":3} stores 0
                // under the partner key and 3 under the adnet key.
                preferenceWrapper.setIntValueAndCommit(CHAN_SHAN_JIA,
                        obj.optInt("partner_times"));
                preferenceWrapper.setIntValueAndCommit(YOU_LIANG_HUI,
                        obj.optInt("adnet_times"));
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
        // A parse failure is printed and the method still returns true, with preferences left as
        // they were.
        return true;
    }

    @Override
    protected String getModule() {
        return "Home";
    }

    @Override
    protected String getMethodName() {
        return "getHomeVideoAdsOrder";
    }
}
