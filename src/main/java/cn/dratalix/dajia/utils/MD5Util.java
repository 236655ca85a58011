/*
 * Hashes a string to lowercase hex in one static call.
 */
package cn.dratalix.dajia.utils;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Util {

    /**
     * UTF-8 字符串的 32 位小写 MD5
     */
    public static String get32Md5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each byte in 0..255 so it prints as two hex digits, e.g. byte -1
                // becomes ff; 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            L.e("get32Md5Str failed " + e);
            return "";
        }
    }
}
