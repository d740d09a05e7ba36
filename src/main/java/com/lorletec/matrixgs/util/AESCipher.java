package com.lorletec.matrixgs.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the key the caller passes, as Base64 text.
 */
public class AESCipher {

    /**
     * The key's UTF-8 bytes are the AES key, so it must be 16, 24 or 32 bytes long; with any other
     * key nothing is encrypted and the answer is null (a Retrofit field given null is left out).
     */
    public static String aesEncryptString(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
