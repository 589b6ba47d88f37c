/*
 * Sends one multipart/form-data POST. Each map entry becomes a text part, then the image at
 * pathFile is decoded through BitmapUtil, re-encoded as JPEG at quality 90 and sent as a part
 * named "pic" with the given file name. The status code and raw body go into a
 * DownloadHttpClient.HttpResponse, which is returned even when the request fails, holding whatever
 * was filled in before the failure. The writer, the input stream and the connection are closed in
 * the finally block.
 */
package com.base.http.utils;

import android.graphics.Bitmap;

import com.base.http.DownloadHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

public class MultipartUploader {
    public static DownloadHttpClient.HttpResponse postMultipart(String uploadPath, Map<String, String> params, String pathFile,
                                       String fileName) {
        DownloadHttpClient.HttpResponse httpResponse = new DownloadHttpClient.HttpResponse();
        HttpURLConnection conn = null;
        DataOutputStream writer = null;
        InputStream inputStream = null;
        try {
            // A random UUID is used as the boundary, so it is very unlikely to appear inside field
            // values or image bytes.
            String boundary = UUID.randomUUID().toString();
            conn = DownloadHttpClient.openConnection(uploadPath);
            conn.setConnectTimeout(15000/** milliseconds */
            );
            conn.setReadTimeout(15000 /** milliseconds */
            );
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Request headers and the method must be set before connect; HttpURLConnection rejects
            // them once the connection is open.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            conn.connect();
            StringBuilder paramsStr = new StringBuilder();
            // Each part is "--boundary", CRLF, a Content-Disposition line, a blank line, the value
            // and CRLF; for example {"uid":"7"} gives --B, name="uid", an empty line, then 7. Null
            // values are sent as "", and keys and values are not escaped.
            for (String key : params.keySet()) {

     /* 每个post参数之间的分隔。 */
                paramsStr.append("--").append(boundary);
                paramsStr.append("\r\n");
                paramsStr.append("Content-Disposition: form-data; name=\"" + key + "\"");
                paramsStr.append("\r\n");
                paramsStr.append("\r\n");
                paramsStr.append(params.get(key) == null ? "" : params.get(key));
                paramsStr.append("\r\n");
            }

            writer = new DataOutputStream(conn.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            writer.write(paramsStr.toString().getBytes());
 /*
         * 文件数据的请求参数拼写
         *
         * 表单字段名为 pic，filename 为上传的图片名称。
         */

            try {
                StringBuilder contentBody = new StringBuilder();
                contentBody.append("--").append(boundary).append("\r\n");
                contentBody.append("Content-Disposition: form-data; name=\""
                        + "pic" + "\"; filename=\""
                        + fileName + "\"" + "\r\n");
                contentBody.append("Content-Type: application/octet-stream; charset=UTF-8");
                contentBody.append("\r\n");
                contentBody.append("\r\n");

                writer.write(contentBody.toString().getBytes());

                // 480 and 800 are passed as the requested size, so the upload carries the
                // re-encoded, possibly smaller image and not the original file bytes.
                Bitmap bitmap = BitmapUtil.decodeSampledBitmap(pathFile, 480,
                        800);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                byte[] bitmapbyte = out.toByteArray();
                writer.write(bitmapbyte, 0, bitmapbyte.length);
                // 数据结束的标志
                writer.write(("\r\n--" + boundary + "--\r\n").getBytes());

            } catch (Exception e) {

            }
            writer.flush();
            /* 读取服务器的响应代码(为200才是成功) */
            httpResponse.statusCode = conn.getResponseCode();
            inputStream = conn.getInputStream();
            try {
                ByteArrayOutputStream bodyOut = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];

                int readLen;
                // The body is copied byte for byte, so line breaks and binary content are kept.
                while ((readLen = inputStream.read(buffer)) != -1) {
                    bodyOut.write(buffer, 0, readLen);
                }
                httpResponse.body = bodyOut.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Order is writer, input stream, then disconnect. An exception while closing is
            // logged, and the response is still returned.
            try {
                if (writer != null) {
                    writer.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return httpResponse;
    }
}
