package com.pelvolin.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding and a zero IV; the key is the UTF-8 bytes of the key text
 * (32 characters give AES-256). Cipher text travels as Base64.
 */
public class AES256Cipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] IV = new byte[16];

    public static String AES_Encode(String str, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(IV));
        return Base64.encodeToString(cipher.doFinal(str.getBytes(UTF8)), Base64.DEFAULT);
    }

    public static String AES_Decode(String str, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(Base64.decode(str, Base64.DEFAULT)), UTF8);
    }
}
