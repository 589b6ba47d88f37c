/*
 * Prepares the download on a background thread, then on the main thread copies the file size and
 * already-completed size into DlUtil before starting the transfer, so resumed progress adds to the
 * saved amount.
 */
package com.pelvolin.ui.version.manager;

import android.os.AsyncTask;

import cn.jiajixin.nuwa.Hack;

class DownloadTask extends AsyncTask<Void, Void, Void> {
    final DlUtil dlUtil;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    DownloadTask(DlUtil dlUtil) {
        this.dlUtil = dlUtil;
    }

    @Override
    protected Void doInBackground(Void... params) {
        dlUtil.mDownloadHttpTool.ready();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        dlUtil.fileSize = dlUtil.mDownloadHttpTool.getFileSize();
        dlUtil.downloadedSize = dlUtil.mDownloadHttpTool.getCompeleteSize();
        dlUtil.mDownloadHttpTool.start();
    }
}
