/*
 * Forwards download events posted by FileDownload to a NotifyAction on the handler's thread,
 * passing the percentage in arg1 for progress messages; other codes are ignored.
 */
package com.pelvolin.download;

import android.os.Handler;
import android.os.Message;

public class DownloadHandler extends Handler{
	
	private NotifyAction mNotify;
	
	public DownloadHandler(NotifyAction pNotify){
		mNotify = pNotify;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FileDownload.DOWNLOAD_BEGIN:
			mNotify.startDownload();
			break;
		case FileDownload.DOWNLOAD_PROGRESS:
			mNotify.updateProgress(msg.arg1);
			break;
		case FileDownload.DOWNLOAD_SUCCESS:
			mNotify.finishDownload();
			break;
		case FileDownload.DOWNLOAD_FAILED:
			mNotify.downloadFailed();
			break;
		}
	}
}
