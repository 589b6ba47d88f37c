/*
 * Downloads a forced update in front of the user, who cannot dismiss the progress dialog.
 * startDownload removes any earlier file of the same name and runs the download on a new thread.
 * Progress and the final result are posted to a main-looper handler, because views may only be
 * touched on the main thread. When the download succeeds and the manager's canDirectlyInstallAPK
 * check passes, a ForceInstallDialog opens. Otherwise the manager's deleteErrorFile is called and
 * a failure dialog offers two choices: retry, which calls startDownload again, or posting
 * EVENT_FINISH and calling forceExit.
 */
package com.base.ib.version.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.ib.version.gui.JPVersionDialogActivity;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.view.CustomDialog;
import com.pelvolin.res.AppResources;

import org.simple.eventbus.EventBus;

import java.io.File;

/**
 * Downloads a forced update in front of the user with a progress bar, then offers the install.
 * A failed download can be retried or the app left.
 */
public class ForceDownloadDialog {

    private static final String TAG = "ForceDownloadDialog";
    /**
     * Given to the DownloadHttpClient that each download attempt builds.
     */
    private static final int TIMEOUT = 60 * 1000;

    private final Activity activity;
    private final String apkPath;
    private final String fileName;
    private final String version;
    private final String link;
    /**
     * Bound to the main looper, so runnables posted from the download thread update the progress
     * bar and dialogs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both are replaced on every startDownload call, so after a retry they point at the newest
     * progress dialog.
     */
    private CustomDialog progressDialog;
    private ProgressBar progressBar;

    /**
     * @param fileName the apk's name in apkPath, without ".apk"
     */
    public ForceDownloadDialog(Activity activity, String apkPath, String fileName, String version, String link) {
        this.activity = activity;
        this.apkPath = apkPath;
        this.fileName = fileName;
        this.version = version;
        this.link = link;
    }

    /**
     * Must be called on the main thread, because it shows a dialog before the thread starts. The
     * retry button calls it again, and each call builds a new dialog, client and thread.
     */
    public void startDownload() {
        showProgress();
        // The folder is created when missing so the client has somewhere to write the file.
        final File folder = new File(apkPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A leftover file is removed first, so the apk.exists() check after the download reflects
        // only this attempt.
        final File apk = new File(folder, fileName + ".apk");
        if (apk.exists()) {
            apk.delete();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadHttpClient client = new DownloadHttpClient("", TIMEOUT);
                boolean ok = client.download(link, apk.getAbsolutePath(), new DownloadHttpClient.DownloadCallback() {
                    @Override
                    public void call(int state, int total, int current) {
                        // Only state 1 with a known total counts as progress, which also avoids
                        // dividing by zero. The 100L keeps the product in long range: current
                        // 30,000,000 times 100 is 3,000,000,000, which would overflow an int;
                        // divided by a total of 60,000,000 it gives 50.
                        if (state == 1 && total > 0) {
                            final int percent = (int) (current * 100L / total);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The layout may lack the bar's id, in which case progress
                                    // updates are dropped.
                                    if (progressBar != null) {
                                        progressBar.setProgress(percent);
                                    }
                                }
                            });
                        }
                    }
                });
                LogUtils.logWarning(TAG, "download# ok=" + ok + ", file=" + apk.getAbsolutePath());
                // Installable only when the client reported success, the file is on disk, and the
                // manager accepts this version and file name. Any one failing leads to the failure
                // path.
                final boolean installable = ok && apk.exists()
                        && JPUpdateVersionManager.getManager().canDirectlyInstallAPK(version, fileName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is closed before either follow-up dialog opens, so
                        // the two never stack.
                        dismissProgress();
                        if (installable) {
                            new ForceInstallDialog(fileName, activity).show();
                        } else {
                            JPUpdateVersionManager.getManager().deleteErrorFile(fileName);
                            showFailure();
                        }
                    }
                });
            }
        }, "ForceDownload").start();
    }

    /**
     * The bar's maximum of 100 matches the percent computed in the callback. The dialog is not
     * cancellable, so back cannot hide a forced download.
     */
    private void showProgress() {
        View view = LayoutInflater.from(activity).inflate(AppResources.layout.dialog_progress, null);
        progressBar = (ProgressBar) view.findViewById(AppResources.id.dialog_probar);
        if (progressBar != null) {
            progressBar.setMax(100);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("正在下载新版本");
        builder.setView(view);
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
    }

    private void dismissProgress() {
        // Checks isShowing so a dialog that is already gone is not dismissed a second time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showFailure() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("下载失败");
        builder.setMessage("新版本下载失败，请检查网络后重试");
        builder.setCancelable(false);
        builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restarts from scratch: the partial file is deleted again and a new progress
                // dialog appears.
                startDownload();
            }
        });
        builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // EVENT_FINISH goes out before forceExit, so the hosting version activity is told
                // to close first.
                EventBus.getDefault().post("", JPVersionDialogActivity.EVENT_FINISH);
                JPUpdateVersionManager.getManager().forceExit();
            }
        });
        builder.create().show();
    }
}
