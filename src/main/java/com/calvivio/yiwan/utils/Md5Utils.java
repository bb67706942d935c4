/*
 * Produces the same 32-character lowercase MD5 hex of UTF-8 text as MD5Utils, but builds it
 * through a positive BigInteger and then left-pads it.
 */
package com.calvivio.yiwan.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具，用于旧协议的缓存文件名
 */
public class Md5Utils {

    /**
     * 返回 UTF-8 字节的 MD5，32 位小写十六进制(不足位数时前面补 0)；null 按空串处理。
     */
    public static String md5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            String hex = new BigInteger(1, bytes).toString(16);
            StringBuilder builder = new StringBuilder(32);
            // toString(16) drops leading zeros. A digest whose first byte is 0x0f yields 31
            // digits, so one '0' is put in front.
            for (int i = hex.length(); i < 32; i++) {
                builder.append('0');
            }
            return builder.append(hex).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
