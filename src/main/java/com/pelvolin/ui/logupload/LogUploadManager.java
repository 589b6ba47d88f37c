/*
 * Collects recent log files into a dated zip on a background task and, when conditions allow,
 * uploads the newest log and deletes it after a successful reply. uploadLog fixes the xlog cache
 * directory and a count of 5, startUploadTask zips in doInBackground and decides in onPostExecute,
 * and uploadAndDelete runs the upload in a second task. Whenever no upload starts, the caller's
 * callback gets code "100100" with the zip result; when one starts, the callback is handed to the
 * upload task instead.
 */
package com.pelvolin.ui.logupload;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResponseCallback;
import com.base.ib.callback.BaseCallback;
import com.base.http.utils.AppConfig;
import com.base.http.utils.FileDirManager;
import com.base.http.utils.LogFileUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.logupload.net.LogUploadRequest;

import java.io.File;

/**
 * 日志上传
 */

public class LogUploadManager {
    /**
     * Created eagerly when the class loads; the manager holds no per-call state, so the one
     * instance is shared by all callers.
     */
    private static LogUploadManager instance = new LogUploadManager();

    public static LogUploadManager getInstance() {
        return instance;
    }

    /**
     * isUploading marks a manual upload: it is passed to log file collection and lets the upload
     * go ahead even when zipping failed.
     */
    public MyAsyncTask<Void, Void,MapBean> uploadLog(final boolean isUploading, final BaseCallback callback) {
        String path = FileDirManager.getCachePath("xlog");
        return startUploadTask(5, isUploading, path, callback);
    }

    /**
     * Zips the recent log files of the given directory, then uploads the latest log
     * when an upload url is configured.
     */
    private MyAsyncTask<Void, Void,MapBean> startUploadTask(final int fileCount, final boolean isUploading, final String path, final BaseCallback callback) {
        MyAsyncTask<Void, Void,MapBean> uploadTask = new MyAsyncTask<Void, Void, MapBean>() {

            @Override
            protected MapBean doInBackground(Void... voids) {
                MapBean mapBean = new MapBean();
                boolean result = false;

                String today = TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");

                // The zip name is path + yyyy-MM-dd + "_log.zip", so there is one archive per day.
                String zipPath =  path + today + "_log.zip";
                try{
                    File fZip = new File(zipPath);
                    // An existing zip for today is deleted first so the new one holds only the
                    // files collected now.
                    if(fZip.exists()){
                        fZip.delete();
                    }
                    // result is true only if zipFiles reports success; any exception keeps it
                    // false, and that false still reaches onPostExecute.
                    result = LogFileUtils.zipFiles(LogFileUtils.collectLogFiles(path, fileCount, isUploading), fZip, today);
                }catch(Exception e){

                }
                mapBean.put("result", result);
                return mapBean;
            }

            @Override
            protected void onPostExecute(MapBean mapBean) {
                super.onPostExecute(mapBean);

                String url = AppConfig.getInstance(AppEngine.getApplication()).getUploadUrl();

                LogUtils.logWarning("LogUploadManager", "LogUploadManager# url=" + url + ",manual=" + isUploading + ",zip=" + mapBean.getBoolean("result"));

                // Upload runs only when debug logging is off, an upload url is configured, and
                // either the zip succeeded or the call is manual; every other case answers the
                // callback right away.
                if (!LogUtils.debugEnabled) {
                    if (!TextUtils.isEmpty(url) && (mapBean.getBoolean("result") || isUploading)) {
                        // upload
                        File logFile = LogFileUtils.findLatestLog(path);
                        if (logFile != null) {
                            uploadAndDelete(url, logFile, callback);
                        }
                        else {
                            if (callback != null) {
                                callback.handleResponse("100100", mapBean);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.handleResponse("100100", mapBean);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.handleResponse("100100", mapBean);
                    }
                }
            }
        };
        // The task is started here and also returned so callers can keep a handle on it.
        uploadTask.execute();
        return uploadTask;
    }
    /**
     * Upload log file and delete it when upload success.
     */
    public static MyAsyncTask<Void, Void,MapBean> uploadAndDelete(final String reportUrl, final File logFile, final ResponseCallback callback) {
        // callback is handed to the MyAsyncTask constructor rather than called directly in this
        // method.
        MyAsyncTask<Void, Void,MapBean> uploadTask = new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                MapBean resultMap = LogUploadRequest.requestUpload(reportUrl, logFile);
                // The file is deleted only on a success code, so a failed upload leaves it in
                // place for a later attempt.
                if (resultMap.isCodeSuccess()) {
                    LogUtils.logVerbose("LogUploadManager", "requestUploadLog delete file=" + logFile.toString());
                    logFile.delete();
                }
                return resultMap;
            }
        };
        uploadTask.execute();
        return uploadTask;
    }

}
