/*
 * Builds a multipart/form-data body by hand over an HttpURLConnection and writes it straight to
 * the connection's stream. It writes one text part per form field, then one binary part per
 * readable file, then the closing boundary. The status and the body are filled into a response
 * object that is returned in every case. For statuses from 400 up, the body is taken from the
 * error stream.
 */
package com.pelvolin.sell.util;

import com.base.http.DownloadHttpClient;
import com.pelvolin.net.core.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Posts form fields and files together as multipart/form-data (the refund and complaint forms
 * with their photos).
 */
public class FileUploadUtil {

    /**
     * Posts params and files (field name to file) to url. The answer's status and body come back
     * in the response; a failed connection leaves its default status and no body.
     */
    public static HttpRequest.Response doPost(String url, Map<String, String> params, Map<String, File> files) {
        HttpRequest.Response response = new HttpRequest.Response();
        HttpURLConnection conn = null;
        try {
            // A random UUID as boundary keeps it from turning up inside field values or file
            // bytes.
            String boundary = UUID.randomUUID().toString();
            conn = DownloadHttpClient.openConnection(url);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each field becomes "--boundary", a Content-Disposition line naming the
                    // field, a blank line, the value and CRLF. A null value is sent as empty text.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    File file = e.getValue();
                    // Null entries and paths that are not plain files, such as folders or missing
                    // files, are skipped without failing the request.
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies the file in 8 KB chunks, so a large photo is never held whole in
                        // memory.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // The CRLF after the file bytes ends the part before the next boundary starts.
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            // The trailing "--" marks the final boundary, after which the body holds no more
            // parts.
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Asking for the status sends the request and waits for the answer.
            response.httpCode = conn.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream, since getInputStream
            // throws for them.
            InputStream body = response.httpCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (body != null) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = body.read(buf)) > 0) {
                    data.write(buf, 0, n);
                }
                body.close();
                response.data = data.toByteArray();
            }
        } catch (Exception e) {
            // the request did not get through: the response keeps its defaults
        } finally {
            if (conn != null) {
                // Releases the connection on success and on failure alike.
                conn.disconnect();
            }
        }
        return response;
    }
}
