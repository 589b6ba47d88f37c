package com.pelvolin.lib;

import com.base.http.utils.MiscUtils;

/**
 * Hashes for names that must be the same for the same input (cache file names).
 */
public class HashUtil {

    /** The MD5 of text as 32 hex digits. */
    public static String hash(String text) {
        return MiscUtils.md5(text);
    }
}
