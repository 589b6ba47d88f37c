package com.pelvolin.ui.order.evaluate.manager;

import com.base.http.DownloadHttpClient;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MultipartUploader;

import java.io.File;
import java.util.Map;

/**
 * Uploads one picture of an evaluation: the signed parameters and the file as a multipart POST to
 * the API path, the file part named after the file.
 */
public class FileUploadPresent {

    public static DownloadHttpClient.HttpResponse postFile(String path, Map<String, String> params, String filePath) {
        return MultipartUploader.postMultipart(ApiUrls.getUrl(path), params, filePath, new File(filePath).getName());
    }
}
