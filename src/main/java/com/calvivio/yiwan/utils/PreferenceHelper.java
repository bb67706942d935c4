/*
 * Opens the SharedPreferences once, at construction, from the application context, so that context
 * must already be available; getString then reads directly from the file.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivio.yiwan.application.HuiWanApplication;

/**
 * 读取应用默认配置文件(与 PreferenceWrapper 无参构造使用同一个文件)
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper() {
        Context context = HuiWanApplication.getAppContext();
        preferences = context.getSharedPreferences(PreferenceWrapper.defaultName(context), Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
