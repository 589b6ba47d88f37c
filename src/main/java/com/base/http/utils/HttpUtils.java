package com.base.http.utils;

import com.base.http.DownloadHttpClient;

import java.util.Map;

/**
 * Uploads under the name some callers use: an image with form fields, as MultipartUploader sends
 * it.
 */
public class HttpUtils {

    public static DownloadHttpClient.HttpResponse uploadFile(String url, Map<String, String> params, String filePath, String fileName) {
        return MultipartUploader.postMultipart(url, params, filePath, fileName);
    }
}
