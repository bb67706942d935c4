/*
 * Checks strings against precompiled patterns. matches() requires the whole string to fit, so
 * leading or trailing spaces fail.
 */
package com.calvivio.yiwan.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 常用输入格式校验。空串和 null 一律视为不合法。
 */
public class RegularExpression {

    // 大陆手机号：1 开头，第二位 3-9，共 11 位数字
    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    // 邮箱：本地部分@域名.顶级域（至少两个字母）
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkCellphone(String phone) {
        // For example, "13812345678" passes, "12812345678" fails because its second digit is 2,
        // and twelve digits also fail.
        return !TextUtils.isEmpty(phone) && CELLPHONE.matcher(phone).matches();
    }

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
