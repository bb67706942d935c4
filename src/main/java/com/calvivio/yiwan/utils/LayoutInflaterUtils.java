/*
 * Inflates a layout by id with a null root, so the root element's layout_ attributes are ignored
 * and its future parent assigns the layout params.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 布局加载
 */
public class LayoutInflaterUtils {

    /**
     * 用 context 的主题加载布局，不挂到父布局上
     */
    public static View inflateView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
