package com.base.http;

import com.base.http.utils.MiscUtils;

/**
 * Names for cached images.
 */
public class ImageLoader {

    /**
     * The MD5 of a key (an image's url) as 32 hex digits: the file name its cached copy gets; the
     * key's hash code when no digest can be made.
     */
    public static String computeMD5(String key) {
        String md5 = MiscUtils.md5(key);
        return md5 != null ? md5 : String.valueOf(key.hashCode());
    }
}
