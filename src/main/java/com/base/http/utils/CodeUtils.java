package com.base.http.utils;

import android.util.Base64;

/**
 * Encodes bytes for text channels (urls, JavaScript).
 */
public class CodeUtils {

    /** The bytes as Base64 without line breaks. */
    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
