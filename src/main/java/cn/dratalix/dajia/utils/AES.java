/*
 * Turns plain text into a Base64 ciphertext string in one static call.
 */
package cn.dratalix.dajia.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密：AES/ECB/PKCS5Padding，密钥为 key 的 MD5（16 字节），结果 Base64（不换行）
 */
public class AES {

    public static String encryptAES(String content, String key) {
        try {
            // MD5 always yields 16 bytes, so key text of any length gives an AES-128 key.
            byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null content or key, is logged and gives an empty string.
            L.e("encryptAES failed " + e);
            return "";
        }
    }
}
