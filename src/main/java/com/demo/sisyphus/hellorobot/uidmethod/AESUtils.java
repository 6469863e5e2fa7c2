/*
 * Encrypts text with AES in CBC mode and returns the result as Base64 text.
 */
package com.demo.sisyphus.hellorobot.uidmethod;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * AES-128/CBC/PKCS5Padding of the UTF-8 text, Base64 without line breaks. The 128-bit key is
     * the MD5 of the key string (so a secret of any length works); iv must be 16 characters.
     */
    public static String aesEncrypt(String text, String key, String iv) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // PKCS5 padding always adds 1 to 16 bytes: 5 bytes of text give 16 bytes of
            // ciphertext, and 16 bytes give 32.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto errors, such as a missing algorithm or a bad key or IV, become an
            // unchecked IllegalStateException, so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
