/*
 * Fetches ad play counts from the Home module's getVideoAdsOrder method, sending no parameters,
 * and stores them in shared preferences rather than in fields. The public string constants are the
 * preference key names. isDataValid writes the reply's partner_times and adnet_times under both
 * the regular keys and the SPLASH_ keys. The _CURRENT and OPRATE_CELUE_TIME keys are declared here
 * but not written by this class.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获得广告时机
 */
public class ProtocolAdChance extends ProtocolBaseSignWithCache1 {

    /**
     * Each constant is a preference key name; only CHAN_SHAN_JIA, YOU_LIANG_HUI and their SPLASH_
     * counterparts are written below.
     */
    public static final String YOU_LIANG_HUI = "adnet_times";//游量汇
    public static final String YOU_LAING_HUI_CURRENT = "adnet_times_crrent";//游量会广告
    public static final String OPRATE_CELUE_TIME = "oprate_celue_time";//运营策略时机

    public static final String SPLASH_YOU_LIANG_HUI = "splash_adnet_times";//游量汇
    //闪嘉
    public static final String SPLASH_YOU_LAING_HUI_CURRENT = "splash_adnet_times_crrent";
    public static final String SPLASH_CHAN_SHAN_JIA_CURRENT = "splash_partner_times_current";//闪嘉渠道
    public static final String SPLASH_CHAN_SHAN_JIA = "splash_partner_times";//闪嘉渠道

    public static final String SPLASH_OPRATE_CELUE_TIME = "splash_oprate_celue_time";//闪嘉运营策略时机
    public static final String CHAN_SHAN_JIA_CURRENT = "partner_times_current";//闪嘉渠道
    public static final String CHAN_SHAN_JIA = "partner_times";//闪嘉渠道

    public ProtocolAdChance(Context context, IProtocolListener listener) {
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

            // An empty object writes nothing, so previously stored counts remain.
            if (obj.length() > 0) {
                PreferenceWrapper preferenceWrapper = new PreferenceWrapper();
                // optInt returns 0 for a missing or non-numeric field, so a reply lacking
                // partner_times stores 0 rather than keeping the old value; each call commits on
                // its own.
                preferenceWrapper.setIntValueAndCommit(CHAN_SHAN_JIA,
                        obj.optInt("partner_times"));
                preferenceWrapper.setIntValueAndCommit(YOU_LIANG_HUI,
                        obj.optInt("adnet_times"));


                // The same two reply values are copied under the splash keys, so both key sets
                // hold the same numbers after a successful parse.
                preferenceWrapper.setIntValueAndCommit(SPLASH_CHAN_SHAN_JIA,
                        obj.optInt("partner_times"));
                preferenceWrapper.setIntValueAndCommit(SPLASH_YOU_LIANG_HUI,
                        obj.optInt("adnet_times"));
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
        // Returns true even when the reply is not valid JSON; the exception is only printed and no
        // preference is changed.
        return true;
    }

    @Override
    protected String getModule() {
        return "Home";
    }

    @Override
    protected String getMethodName() {
        return "getVideoAdsOrder";
    }
}
