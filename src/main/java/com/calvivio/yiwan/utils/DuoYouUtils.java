/*
 * Copies three device identifiers from ClientUtil into the caller's request map under the keys
 * imei, oaid and androidid, replacing any values already stored there.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;

import java.util.Map;

/**
 * 多游（试玩赚钱）需要的设备标识，随赚钱信息请求一起上报
 */
public class DuoYouUtils {

    /**
     * 向请求参数中加入设备标识：imei（取不到时为 IMSI 或空串）、MSA 的 oaid（未取到为空串）和 android id
     */
    public static void addDeviceInfo(Context context, Map<String, String> map) {
        map.put("imei", ClientUtil.getIMEI(context));
        map.put("oaid", ClientUtil.getOaid(context));
        map.put("androidid", ClientUtil.getAndroidId(context));
    }
}
