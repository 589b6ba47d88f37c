/*
 * Both methods use UTF-8 text, gzip, and Base64 without line breaks, and uncompress reverses
 * compress. Null or empty input is returned unchanged by both.
 */
package com.base.ib.statist.analytics;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip for statistic uploads: the text is compressed and sent as Base64 (no line breaks).
 */
public class GzipUtils {

    private GzipUtils() {
    }

    public static String compress(String text) throws IOException {
        if (text == null || text.length() == 0) {
            return text;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(text.getBytes("UTF-8"));
        } finally {
            // Closing the gzip stream writes the gzip trailer, so the bytes are read from out only
            // after this close; reading them earlier would give an incomplete stream.
            gzip.close();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String uncompress(String base64) throws IOException {
        if (base64 == null || base64.length() == 0) {
            return base64;
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.NO_WRAP)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; until then, up to 4096 decompressed bytes
            // are copied per pass.
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The text is decoded only once all bytes are gathered, so a multi-byte UTF-8 character
        // split across two buffers stays whole.
        return out.toString("UTF-8");
    }
}
