package com.base.http.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the server and the app exchange in cipher text (mobile numbers, addresses):
 * AES in CBC mode with PKCS5 padding and a zero IV, keyed with the UTF-8 bytes of the key text
 * (a 32-character hash gives AES-256). The cipher text travels as Base64 without line breaks.
 */
public class CipherUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] IV = new byte[16];

    public static String encrypt(String value, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(IV));
        return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decrypt(String value, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), UTF8);
    }
}
