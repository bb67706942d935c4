/*
 * Turns a string into "x...y" text and back. encode Base64-encodes the string's bytes, adds the
 * key char k[i % k.length] to each Base64 character, and writes the sums as decimal numbers joined
 * by '_' between 'x' and 'y'. decode and decode2 run the same steps in reverse, subtracting the
 * same key chars before Base64 decoding. Every call reads the key from
 * HuiWanApplication.mDeclaration.getK().
 */
package com.calvivio.yiwan.network;

import com.calvivio.yiwan.application.HuiWanApplication;

/**
 * 基于Base64与原生密钥的字符串编解码
 */
public class Encrypt {
    /**
     * 解码 "x...y" 格式的内容
     */
    public static String decode(String str) {
        char[] k = HuiWanApplication.mDeclaration.getK();
        String chars = null;
        if (str == null) {
            return null;
        }

        // Input that does not start with 'x' and end with 'y' gives an empty string rather than
        // null.
        if (str.startsWith("x") && str.endsWith("y")) {
            StringBuffer strBuffer = new StringBuffer(str);

            strBuffer.deleteCharAt(0);
            strBuffer.deleteCharAt(strBuffer.length() - 1);

            String[] charInt = strBuffer.toString().split("_");
            StringBuffer charsBuffer = new StringBuffer();
            for (int i = 0; i < charInt.length; i++) {
                // Each number between underscores, minus the key char at the same position, gives
                // one Base64 character: with a key char of 5, "70" gives 65, 'A'. A part that is
                // not a number throws NumberFormatException.
                int temp = Integer.parseInt(charInt[i]) - k[i % k.length];
                charsBuffer.append((char) temp);
            }
            chars = charsBuffer.toString();

            return Encrypt.decodeStr(chars);
        } else {
            return "";
        }

    }

    /**
     * 解码 "x...y" 格式的内容
     */
    public static String decode2(String str) {
        // Same steps and results as decode.
        char[] k = HuiWanApplication.mDeclaration.getK();
        String chars = null;
        if (str == null) {
            return null;
        }

        if (str.startsWith("x") && str.endsWith("y")) {
            StringBuffer strBuffer = new StringBuffer(str);

            strBuffer.deleteCharAt(0);
            strBuffer.deleteCharAt(strBuffer.length() - 1);

            String[] charInt = strBuffer.toString().split("_");
            StringBuffer charsBuffer = new StringBuffer();
            for (int i = 0; i < charInt.length; i++) {
                int temp = Integer.parseInt(charInt[i]) - k[i % k.length];
                charsBuffer.append((char) temp);
            }
            chars = charsBuffer.toString();

            return Encrypt.decodeStr(chars);
        } else {
            return "";
        }

    }

    /**
     * 解码base64内容
     */
    public static String decodeStr(String str) {
        byte[] b = Base64.decode(str);

        // Uses the platform default charset, and throws NullPointerException when Base64.decode
        // returns null for malformed input.
        return new String(b);
    }

    /**
     * 编码为 "x...y" 格式
     */
    public static String encode(String str) {
        char[] k = HuiWanApplication.mDeclaration.getK();
        if (str == null) {
            return "";
        }

        str = encodeStr(str);

        StringBuffer strBuffer = new StringBuffer();
        char[] temp = str.toCharArray();

        strBuffer.append("x");
        for (int i = 0; i < temp.length; i++) {
            // Adding two chars gives an int, so the decimal sum is appended rather than a
            // character: 'A' (65) plus a key char of 5 appends "70".
            strBuffer.append(temp[i] + k[i % k.length]);
            strBuffer.append("_");
        }
        strBuffer.deleteCharAt(strBuffer.length() - 1);
        strBuffer.append("y");

        return strBuffer.toString();
    }

    public static String encodeStr(String str) {
        // getBytes uses the platform default charset, which decodeStr also uses to turn the bytes
        // back into text.
        return Base64.encode(str.getBytes());
    }
}
