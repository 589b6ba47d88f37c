/*
 * Lists a folder's files by suffix, picks the newest log files, zips them into one archive and
 * posts a file to a server as a multipart form. The usual path is collectLogFiles, then zipFiles
 * on its result, then createUploadRequest with the archive. findLatestLog picks what to send when
 * no fresh archive is built. The class keeps no state between calls beyond its constants and the
 * shared comparator.
 */
package com.base.http.utils;

import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The log files that the log printer writes (one "yyyy-MM-dd.log" a day, see
 * DateFileNameGenerator): collecting the recent ones, zipping them and uploading the archive.
 */
public class LogFileUtils {

    private static final String TAG = "LogFileUtils";
    public static final String LOG_SUFFIX = ".log";
    /**
     * findLatestLog finds archives only by this ending, so a zip written under another name is
     * never picked up there.
     */
    public static final String ZIP_SUFFIX = "_log.zip";

    /**
     * Long.compare orders by modification time, newest first, without the overflow that
     * subtracting two longs could cause.
     */
    private static final Comparator<File> NEWEST_FIRST = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return Long.compare(b.lastModified(), a.lastModified());
        }
    };

    /**
     * A folder that is missing or is not a directory makes listFiles return null, which gives an
     * empty list here; subfolders are skipped and the suffix match is case-sensitive.
     */
    private static List<File> listFiles(String dirPath, String suffix) {
        List<File> files = new ArrayList<File>();
        File[] all = new File(dirPath).listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * The newest count log files of the folder, newest first. Today's file, which is still being
     * written, is only taken for a manual upload.
     */
    public static List<File> collectLogFiles(String dirPath, int count, boolean manual) {
        // Today's file is skipped by exact name, so this pattern must match how the daily files
        // are named.
        String today = TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd") + LOG_SUFFIX;
        List<File> logs = listFiles(dirPath, LOG_SUFFIX);
        File[] sorted = logs.toArray(new File[logs.size()]);
        Arrays.sort(sorted, NEWEST_FIRST);
        List<File> result = new ArrayList<File>();
        for (File file : sorted) {
            // The skip comes before the count check, so it does not use up a slot: with today,
            // d-1, d-2 and d-3 present, count 2 and manual false, the result is d-1 and d-2.
            if (!manual && today.equals(file.getName())) {
                continue;
            }
            // A count of zero or less gives an empty list.
            if (result.size() >= count) {
                break;
            }
            result.add(file);
        }
        return result;
    }

    /**
     * Writes the files into the zip, with comment as the archive's comment; false when there is no
     * file or the writing fails.
     */
    public static boolean zipFiles(List<File> files, File zip, String comment) {
        if (files == null || files.isEmpty()) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zip));
            out.setComment(comment);
            byte[] buffer = new byte[8192];
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Closing in finally releases the file even when a read fails; the exception
                    // still reaches the outer catch.
                    in.close();
                }
                out.closeEntry();
            }
            return true;
        } catch (Exception e) {
            LogUtils.logError(TAG, "zipFiles#", e);
            // The half-written archive is removed so it is not left in the folder.
            zip.delete();
            return false;
        } finally {
            // Closing the stream writes the end of the archive; a failure while closing is
            // ignored, and the method has already chosen its return value by then.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * The newest log archive of the folder, or, when there is none, its newest log file; null for
     * an empty folder.
     */
    public static File findLatestLog(String dirPath) {
        List<File> files = listFiles(dirPath, ZIP_SUFFIX);
        if (files.isEmpty()) {
            files = listFiles(dirPath, LOG_SUFFIX);
        }
        File latest = null;
        for (File file : files) {
            if (latest == null || file.lastModified() > latest.lastModified()) {
                latest = file;
            }
        }
        return latest;
    }

    /**
     * Posts the file with the form fields to url as multipart/form-data (the file under "file")
     * and returns the answer; on a connection failure statusCode and body keep their defaults.
     */
    public static DownloadHttpClient.HttpResponse createUploadRequest(File file, Map<String, String> params, String url) {
        DownloadHttpClient.HttpResponse response = new DownloadHttpClient.HttpResponse();
        HttpURLConnection conn = null;
        try {
            // A random boundary is unlikely to appear inside the file's bytes.
            String boundary = UUID.randomUUID().toString();
            conn = DownloadHttpClient.openConnection(url);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // The body is one part per form field, then the file part's headers, the raw file
            // bytes and the closing boundary.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            StringBuilder fields = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    fields.append("--").append(boundary).append("\r\n");
                    fields.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
                    // A null field value is sent as an empty string.
                    fields.append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
                }
            }
            fields.append("--").append(boundary).append("\r\n");
            fields.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n");
            fields.append("Content-Type: application/octet-stream\r\n\r\n");
            out.write(fields.toString().getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The leading line break ends the file part before the closing boundary.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            // Asking for the response code sends the request; for an error status
            // HttpURLConnection throws from getInputStream, so statusCode and headers are set
            // while body keeps its default.
            response.statusCode = conn.getResponseCode();
            response.headers = conn.getHeaderFields();
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = body.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            body.close();
            response.body = bytes.toByteArray();
        } catch (Exception e) {
            LogUtils.logError(TAG, "createUploadRequest# url=" + url, e);
        } finally {
            if (conn != null) {
                // Disconnecting releases the connection on success and on failure alike.
                conn.disconnect();
            }
        }
        return response;
    }
}
