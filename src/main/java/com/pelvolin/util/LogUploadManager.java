/*
 * Zips cached log files on a background task and then either reports back through the caller's
 * callback or passes the zip to an upload request. uploadLogFiles picks the "xlog" cache directory
 * and an expiry period of 5 and hands them to requestUploadLog. That method builds and executes a
 * MyAsyncTask. Its doInBackground writes a zip named after today's date and stores the outcome
 * under "result". Its onPostExecute then either answers "100100" or calls
 * ConfigureManager.requestUploadLog. A single instance is created eagerly and shared through
 * getInstance.
 */
package com.pelvolin.util;

import android.text.TextUtils;

import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.start.manager.ConfigureManager;
import com.pelvolin.ui.start.manager.FileDirManager;

import java.io.File;

public class LogUploadManager {

    private static LogUploadManager INSTANCE = new LogUploadManager();

    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    public MyAsyncTask<Void, Void, MapBean> uploadLogFiles(boolean manual, ActivityRequestCallback requestCallback) {
        String logDir = FileDirManager.getCacheDir("xlog");
        return requestUploadLog(5, manual, logDir, requestCallback);
    }

    private MyAsyncTask<Void, Void, MapBean> requestUploadLog(final int expiredPeriod, final boolean manual,
                                                              final String logDir, final ActivityRequestCallback requestCallback) {
        // The task is executed before being returned, so callers get a task that is already
        // running and can hold it, for example to cancel it.
        return new MyAsyncTask<Void, Void, MapBean>() {

            protected MapBean doInBackground(Void... params) {
                MapBean resultBean = new MapBean();
                boolean zipResult = false;
                String time = com.pelvolin.util.TimeUtil.getInstance().formetTime(System.currentTimeMillis(), "yyyy-MM-dd");
                // The name is logDir joined directly to the date text, so the zip sits inside
                // logDir only when logDir ends with a path separator.
                String zipFileName = logDir + time + "_log.zip";
                try {
                    File zipFile = new File(zipFileName);
                    // A zip from an earlier run on the same day is removed first, so a second run
                    // that day rebuilds it from scratch.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    // Any exception from file selection or zipping is swallowed, so a failure
                    // shows up only as "result" = false.
                    zipResult = ZipUtils.zipFiles(ZipUtils.getSuitableFilesWithClear(logDir, expiredPeriod, manual), zipFile, time);
                } catch (Exception e) {
                }
                resultBean.put("result", zipResult);
                return resultBean;
            }

            @Override
            protected void onPostExecute(MapBean resultBean) {
                super.onPostExecute(resultBean);
                String url = ConfigPrefs.getInstance(AppContextHolder.getContext()).getUploadLogUrl();
                Logger.debug("LogUploadManager", "LogUploadManager# url=" + url + ",manual=" + manual + ",zip=" + resultBean.getBoolean("result"));
                // A non-manual run stops on a failed zip, but a manual run continues to the zip
                // lookup even when zipping failed. Debug mode or an empty upload URL always ends
                // the run with "100100".
                if (Logger.debugMode || TextUtils.isEmpty(url) || (!resultBean.getBoolean("result") && !manual)) {
                    if (requestCallback != null) {
                        requestCallback.handleResponse("100100", resultBean);
                    }
                    return;
                }
                // The file to upload is looked up again through ZipUtils.getZipFile(logDir) rather
                // than reused from zipFileName.
                File zipFile = ZipUtils.getZipFile(logDir);
                if (zipFile == null) {
                    //日志文件不存在
                    if (requestCallback != null) {
                        requestCallback.handleResponse("100100", resultBean);
                    }
                    return;
                }
                // The callback is passed on, so from here on the upload request is what reports
                // the outcome.
                ConfigureManager.requestUploadLog(url, zipFile, requestCallback);
            }
        }.execute();
    }
}
