/*
 * Singleton that runs the app-update flow. check() starts a version request. When an update
 * applies, its CheckCallback calls updateVersion, which either offers to install an already
 * downloaded package or picks a download path. The choice falls between a prompt dialog, the
 * notification download service and a silent task, based on auto versus manual check, the force
 * flag, the network class and saved preferences. The activity passed to check() is kept until
 * clearData() and must be live for any dialog to appear. alreadyStart is shared with the download
 * tasks, which reset it through finishDownloadApp, and blocks a second download through the
 * guarded entry points.
 */
package com.pelvolin.ui.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.version.bean.AppVersionBean;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.start.manager.ConfigureManager;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.version.manager.DlFileInfo;
import com.pelvolin.ui.version.manager.DlService;
import com.pelvolin.util.BuildCons;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.NetWorkUtil;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;

import java.io.File;

public class JPVersionManager {

	private Context mContext ;
	
	Activity mActivity;

	private ActivityRequestCallback checkCallback;

	private MyAsyncTask task;
	
	private JPVersionManager(){
		mContext = AppContextHolder.getContext();
	}
	
	private static final String TAG = "jpversionmanager";
	
	/**
	 * Built eagerly on class load, so the context from AppContextHolder is captured once at that
	 * moment.
	 */
	private static JPVersionManager sManager = new JPVersionManager();
	
	public static JPVersionManager getInstance(){
		return sManager;
	}
	
	/**
	 * 判断是否已经启动下载程序
	 */
	private boolean alreadyStart;

	private boolean isAuto;


	public void check(boolean isAuto, Activity activity) {
		// A call made while a request is still running is ignored entirely, including its isAuto
		// value and activity.
		if(task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
			this.isAuto = isAuto;
			checkCallback = new CheckCallback();

			Logger.d(TAG, "Version# check");
			mActivity = activity;
			// The returned task is kept so a later check can see it is in flight and clearData can
			// cancel it.
			task = ConfigureManager.requestVersionCheck(checkCallback);
		}
	}
	
	
	/**
	 * 检查版本更新
	 * @param bean
	 */
	private void updateVersion(final AppVersionBean bean){
		// A downloaded package for this exact version skips the download and goes straight to the
		// install prompt.
		if (hasInstallUpdate(bean.getVersion())) {
			/**
			 * 已下载，弹出安装窗口
			 */
			Logger.i(TAG, "Version# update install");
			installUpdate(bean);
			
		}else {
			if(!TextUtils.isEmpty(bean.getLink()) && Utils.getInstance().isNetWorkAvailable()){
				// 下载
				Logger.i(TAG, "Version# update download");
				// The log messages label class 4 as wifi and classes 1 to 3 as mobile networks.
				int newWorkType = NetWorkUtil.getNetworkClass();
				if(isAuto){
					// An automatic check downloads without asking only for a non-forced update on
					// class 4 with the self-update channel off; every other automatic case shows
					// the prompt.
					if(bean.getForce() != 1 && !isTMSelfUpdate() && newWorkType == 4){
						// auto_update_app defaults to true; when it is false, the server's
						// silentdown flag chooses between a background download and the prompt.
						if(SharedPrefsHelper.getBoolean("auto_update_app", true)){
							Logger.i(TAG, "Version# auto:update wifi notification");
							downWithNotification(bean.getLink());

						}else{
							if(bean.getSilentdown() == 1){// 静默下载
								Logger.i(TAG, "Version# auto:update wifi silentdown");
								downWithBackground(bean);
							}else{// 弹出提示下载对话框
								Logger.d(TAG, "Version# auto:update default");
								autoUpdate(bean);
							}
						}

					}else{
						Logger.d(TAG, "Version# auto:update prompt");
						autoUpdate(bean);
					}

				}else{
					// A manual check ignores force here: mobile classes get the prompt, and any
					// other class value downloads at once through the notification service.
					if(newWorkType == 1 || newWorkType == 2 || newWorkType == 3){
						Logger.d(TAG, "Version# manual:update 2g3g4g prompt");
						autoUpdate(bean);

					}else {
						Logger.d(TAG, "Version# manual:update wifi");
						downWithNotification(bean.getLink());
					}
				}

			} else {
				Logger.w(TAG, "Version# update link is null or no network");
			}
		}
	}

	/**
	 * 弹出是否更新对话框
	 * @param bean
	 */
	private void autoUpdate(final AppVersionBean bean) {
		if(mActivity == null || mActivity.isFinishing()){
			return;
		}
		//加载布局参数
		final Dialog dialog = new Dialog(mActivity , R.style.MyDialog);

		dialog.setContentView(R.layout.dialog_update);
		LinearLayout showDialog = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
		//设置弹窗屏幕宽度占有率为76%
		int width = Utils.getInstance().getWidth(mContext);
		// The cast assumes dialog_layout sits in a RelativeLayout; any other parent would throw
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showDialog.getLayoutParams();
		params.width = (int) (width*0.76);
		// The height keeps an 858:1194 ratio to the width: a 1080-pixel screen gives 820 wide and
		// 820 × 1194 / 858 = 1141 high after integer truncation.
		params.height = params.width * 1194 / 858;
		showDialog.setLayoutParams(params);

		TextView title = (TextView) dialog.findViewById(R.id.dialog_update_title);
		title.setText(bean.getTitle());

		TextView log = (TextView) dialog.findViewById(R.id.dialog_update_log);
		log.setText(bean.getLog());

		TextView updateBtn = (TextView) dialog.findViewById(R.id.dialog_update_btn);
		updateBtn.setText(bean.getRight_button());

		final Button closeBtn = (Button) dialog.findViewById(R.id.dialog_update_closeBtn);

		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectModeDown(bean , mActivity);
				dialog.dismiss();
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				// 强制升级，点击关闭按钮结束程序
				if(bean.getForce() == 1) {
					JPAPP.getInstance().exitApp();
				}
			}
		});


		// A forced update hides the close button and blocks back presses and outside taps, leaving
		// the update button as the only way out.
		if (bean.getForce() == 1) {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			closeBtn.setVisibility(View.GONE);
		}

		if(mActivity != null && !mActivity.isFinishing()){
			dialog.show();
		}
	}

	public boolean isTMSelfUpdate(){
		// True only for flavors with one of these two prefixes while setting_channel_update is 1,
		// which is also its default.
		if(BuildCons.FLAVOR.startsWith("jiukuaiyouFlavor101218") || BuildCons.FLAVOR.startsWith("juanpiFlavor101218")){
			if(1 == SharedPrefsHelper.getInt("setting_channel_update", 1)){
				return true;
			}else{
				return false;
			}
		}

		return  false;
	}

	/**
	 * 选择下载方式
	 * @param bean
	 * @param mActivity
     */
	final void selectModeDown(final AppVersionBean bean, Activity mActivity) {
		if(bean.getForce() != 1){
			// Exceptions from the SDK are printed and swallowed, so in that case no download
			// starts.
			if(isTMSelfUpdate()){
				try{
					TMSelfUpdateSDK.getInstance().startSaveUpdate(AppContextHolder.getContext());
					Logger.d(TAG, "Version# auto:yingyongbao update");

				}catch (Exception e){
					e.printStackTrace();
				}

			}else{
				// 非强制升级，使用通知栏显示下载进度
				Logger.d(TAG, "Version# auto:notification update");
				downWithNotification(bean.getLink());
			}

		}else {
			// 强制升级，使用弹出框显示下载进度
			Logger.d(TAG, "Version# auto:force update customdialog");
			// This branch neither checks nor sets alreadyStart, unlike showDownloadProgressDialog.
			CustomDialogDownloadTask task =  new CustomDialogDownloadTask(bean.getLink(), Utils.getInstance().getAppName(mActivity) , mActivity);
			task.start();
		}
	}
	
	/**
	 * 弹出是否安装对话框 
	 * @param bean
	 */
	public void installUpdate(final AppVersionBean bean) {

		if(mActivity == null || mActivity.isFinishing()){
			Logger.d(TAG, "Version# activity=" + mActivity);
			return;
		}
        
		final CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setTitle("升级提示")
			.setMessage("新版已下载，是否现在安装")
			.setPositiveButton("现在安装", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// The file is validated before install; if validation fails nothing is
					// installed, yet a forced update still exits the app.
					String apkPath = InitManager.getApkPath() + Utils.getInstance().getAppName(AppContextHolder.getContext()) + ".apk";
					if(Utils.getInstance().vailedAPK(apkPath)){
						JPUtils.getInstance().installApk(AppContextHolder.getContext(), Utils.getInstance().getAppName(AppContextHolder.getContext()));
					}
					//强制升级，点击确定按钮结束程序
					if(bean.getForce() == 1) {
						JPAPP.getInstance().exitApp();
					}
				}
			});
		builder.setNegativeButton("暂不安装", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if(bean.getForce() == 1) {
					JPAPP.getInstance().exitApp();
				}

			}
		});
		//强制升级，按返回键不关闭对话框
		if (bean.getForce() == 1) {
			// For a forced update the dialog cannot be cancelled, so one of the two buttons must
			// be pressed, and both then exit the app.
			builder.setCancelable(false);
		}
		builder.create().show();
	}
	
	/**
	 * 指定版本的安装包是否已下载 
	 * @param remoteVersion
	 * @return
	 */
	public boolean hasInstallUpdate(String remoteVersion) {
		
		// True only if the stored package parses, has this app's package name, has a versionName
		// equal to remoteVersion and has a versionCode above a known installed one. For example,
		// installed 400 and stored 410 with the matching name gives true.
		boolean flag = false;
		String appName = Utils.getInstance().getAppName(mContext);
		File moduleFile = new File(InitManager.getApkPath(), appName + ".apk");
		if (moduleFile.exists() && moduleFile.getName().toLowerCase().endsWith(".apk")) {
			
			String apkPath = moduleFile.getAbsolutePath();
	        PackageManager pm = mContext.getPackageManager();
	        PackageInfo info;
			try {
				// getPackageArchiveInfo returns null for an unparsable file; the dereference below
				// then throws, is caught, and the result stays false.
				info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
				String packageName = info.packageName;  //包名
				String versionName = info.versionName;  //版本号  形如4.0.0
				int versionCode = info.versionCode;  //版本号  形如400
				
				if (mContext.getPackageName().equals(packageName) && remoteVersion.equals(versionName)) {
					int curVersionCode = Utils.getInstance().getVerCode(mContext);
					if (curVersionCode != -1 && versionCode > curVersionCode) {
						//已下载安装包
						Logger.i(TAG, "Version# INSTATLLED_UPDATE versionCode=" + versionCode) ;
						flag = true;
						
					}else if (versionCode == curVersionCode) {
						Logger.i(TAG, "Version# INSTALLED") ;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	
	/**
	 * This overload goes straight to the download service and does not consult alreadyStart.
	 */
	private void downWithNotification(String link){

		downloadWithNotificationOnWifi(link);
	}
	
	/**
	 * 通过通知栏下载
	 * @param link
	 * @param displayName
	 */
	public void downWithNotification(String link, String displayName){
		
		// A second call while the flag is set only shows a toast; finishDownloadApp must run
		// before another download can start here.
		if(alreadyStart == false){
			new NotificationDownloadTask(link, displayName).start();
			alreadyStart = true;
		}else {
			JPUtils.getInstance().showShort("已经开始下载应用了");
		}
	}


	/**
	 * 使用弹出框显示下载进度
	 * @param link
	 * @param displayName
	 * @param activity
     */
	public void showDownloadProgressDialog(String link, String displayName, Activity activity){
		
		if(alreadyStart == false){
			CustomDialogDownloadTask task =  new CustomDialogDownloadTask(link, displayName , activity);
			task.start();
			alreadyStart = true;
		}else {
			JPUtils.getInstance().showShort("已经开始下载应用了");
		}
	}

	/**
	 * 后台下载
	 * @param bean
     */
	private void downWithBackground(AppVersionBean bean){
		// Without a live activity the silent download is not started at all.
		if(mActivity == null || mActivity.isFinishing()){
			return;
		}

		if(alreadyStart == false){
			SilentDownloadTask task =  new SilentDownloadTask(bean.getLink(), Utils.getInstance().getAppName(mContext) , bean, mActivity);
			task.start();
			alreadyStart = true;
		}else {
			JPUtils.getInstance().showShort("已经开始下载应用了");
		}
	}


	/**
	 * 清理数据
	 */
	public void clearData() {
		// Cancelling the request lets the next check() start at once; alreadyStart and isAuto are
		// left as they are.
		if(task != null) {
			task.cancel(true);
			task = null;
		}

		checkCallback = null;
		mActivity = null;
	}

	/**
	 * 将下载请求的信息通过Intent传递给DlService
	 */
	public void downloadWithNotificationOnWifi(String apkUrl){
		DlFileInfo fileinfo = new DlFileInfo();

		fileinfo.setDlurl(apkUrl);
		fileinfo.setFilename(Utils.getInstance().getAppName(mContext));
		// The service receives the URL and the app name as file name in a DlFileInfo, under the
		// extra fileinfo with action ACTION_START.
		Intent intent = new Intent(mContext, DlService.class);
		intent.setAction("ACTION_START");
		intent.putExtra("fileinfo",fileinfo);
		mContext.startService(intent);

	}

	/**
	 * 下载完成后，移除下载标志
	 */
	public void finishDownloadApp() {

		// Called from the download tasks' completion handling so the guarded entry points accept a
		// new download.
		alreadyStart = false;

	}



	private class CheckCallback extends ActivityRequestCallback {
		@Override
		public void handleResponse(String json, MapBean resultMap) {

			// Responses with any code other than 1000 are ignored without feedback.
			if("1000".equals(resultMap.getCode())){
				int status = resultMap.getInt("status");
				// The status is saved whatever its value; only 1 leads on to an update.
				JPApiPrefs.getInstance(AppContextHolder.getContext()).setVersionStatus(status);
				if(status == 1){
					AppVersionBean verInfo = (AppVersionBean)resultMap.getOfType("info");
					if(verInfo != null){
						// An automatic check continues only when the server sets update to 1; a
						// manual check always continues.
						if(verInfo.getUpdate() == 1 || !isAuto){
							Logger.d(TAG, "Version# updateVersion");
							updateVersion(verInfo);
						}
					}

				}else{ // 最新版本
					// Only a manual check tells the user the app is already current.
					if(!isAuto){
						JPUtils.getInstance().showShort("当前为最新版本");

					}else{
						Logger.d(TAG, "Version# no need update version");
					}
				}
			}
		}

	};

}
