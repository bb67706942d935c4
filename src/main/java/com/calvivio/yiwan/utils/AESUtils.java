/*
 * Encrypts and decrypts strings as Base64 text. Both directions build the key through buildKey, so
 * one key string always gives the same key bytes. Errors print a stack trace and return null
 * instead of throwing.
 */
package com.calvivio.yiwan.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密(AES/ECB/PKCS5Padding)，密文用 Base64 文本表示。
 * 密钥取 UTF-8 字节，长度不是 16/24/32 时补 0 或截断成 16 字节。
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Length is counted in UTF-8 bytes, so a common Chinese character counts as 3 bytes.
     */
    private static SecretKeySpec buildKey(String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // Examples: a 5-byte key is padded with zero bytes to 16, and a 20-byte key is cut to its
        // first 16. Keys of 16, 24 or 32 bytes are used as they are.
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            keyBytes = Arrays.copyOf(keyBytes, 16);
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * 加密，返回 Base64 密文；参数为空或出错时返回 null。
     */
    public static String AES_Encrypt(String key, String content) {
        // An empty content string is still encrypted; only null content returns null.
        if (TextUtils.isEmpty(key) || content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line with no trailing newline.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密 Base64 密文(首尾空白忽略)；参数为空、密文不合法或密钥不对时返回 null。
     */
    public static String AES_Decrypt(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // The input is trimmed before decoding, and the DEFAULT flag also accepts line-wrapped
            // Base64, so text produced with or without wrapping decodes.
            byte[] encrypted = Base64.decode(content.trim(), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
            // A wrong key usually fails the padding check inside doFinal, lands in the catch and
            // returns null.
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
