/*
 * Runs file downloads as an unbound started service, where each start command carries a
 * DlFileInfo. ACTION_START begins the download. ACTION_RESUME_STOP, sent by the notification
 * button, pauses a running download or otherwise starts it. One DlUtil does the work for the
 * service's lifetime.
 */
package com.pelvolin.ui.version.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.start.manager.InitManager;

public class DlService extends Service {
	private static final String TAG = "1019";

	public static final String ACTION_START = "ACTION_START";
	public static final String ACTION_RESUME_STOP = "ACTION_RESUME_STOP";
	private DlUtil mDownloadUtil;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG,"DlService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG,"DlService onDestroy");
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		DlFileInfo info;
		if (null != intent) {
			Logger.log(TAG,"action="+intent.getAction());
			if (ACTION_START.equals(intent.getAction())) {//启动下载任务
				info = (DlFileInfo) intent.getSerializableExtra("fileinfo");
				Logger.log(TAG,"onStartCommand# info="+info.toString());
				start(info);

			} else if (ACTION_RESUME_STOP.equals(intent.getAction())) {//暂停或恢复
				info = (DlFileInfo) intent.getSerializableExtra("fileinfo");
				Logger.log(TAG,"onStartCommand# info="+info.toString());
				if(null!=mDownloadUtil&&mDownloadUtil.isDownLoading()){
					mDownloadUtil.pause();
				}else{
					start(info);
				}
			}
		}
			// Not sticky: if the process is killed, the system does not restart the service, so a
			// download does not resume by itself.
			return START_NOT_STICKY;

    }

	/**
	 * start a task
	 */
	private void start(DlFileInfo info) {
		// Created on the first start only; later calls reuse it, so a different info passed later
		// does not replace the one it was built with.
		if (null == mDownloadUtil) {
			mDownloadUtil = new DlUtil(info, InitManager
					.getApkPath(), info.getFilename(), info.getDlurl(), this);

		}
		mDownloadUtil.start();
	}

}
