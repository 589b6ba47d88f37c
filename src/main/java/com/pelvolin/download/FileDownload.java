/*
 * Downloads a file over HTTP on a background thread into JPAPP.loadApkPath as the given name plus
 * ".apk", and reports progress, success and failure as Message codes on a caller-supplied Handler.
 * down checks the URL, storage and network on the calling thread, showing a toast and returning on
 * any failure, then starts a thread running doDownload. doDownload streams the response to disk
 * and sends one progress message per buffer read.
 */
package com.pelvolin.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownload {
	/**
	 * Values carried in Message.what; DownloadHandler switches on them.
	 */
	public static final int DOWNLOAD_BEGIN  = 0;//开始下载标志位
	public static final int DOWNLOAD_PROGRESS = 1;//下载进度
	public static final int DOWNLOAD_SUCCESS = 2;//下载成功会弹出安装界面
	public static final int DOWNLOAD_FAILED = 3;// 下载失败
	
	private Activity mActivity;
	
	public FileDownload(Activity activity){
		
		mActivity = activity;
	}
	
	//下载方法
	private void doDownload(String filePath, String fileName, Handler mHandler){
		HttpClient client;
		HttpGet get = null;
		HttpParams mhttpParams=new BasicHttpParams();
		client = new DefaultHttpClient(mhttpParams);		
		try {
			if(filePath != null && !filePath.equals("")){
				get = new HttpGet(filePath);
			}	
		} catch(NullPointerException e){
			sendProgressMessage(mHandler,FileDownload.DOWNLOAD_FAILED,0);
			return;
		}
		HttpParams httpParams = client.getParams();
		// Connect timeout of 60 s and read timeout of 90 s, given in milliseconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
		HttpConnectionParams.setSoTimeout(httpParams, 90000);
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			
			//返回文件的总长度
			long tatalLength = entity.getContentLength();
			InputStream is = entity.getContent();
			if(is != null){
				if(JPUtils.getInstance().hasSDCard()){
					
					File file = new File(JPAPP.loadApkPath);
					if(!file.exists()){
						//sdcard下无target目录，就创建
						file.mkdirs();
					}
					File file2 = new File(JPAPP.loadApkPath, fileName+".apk");
					// Rejects a fileName that resolves outside the download folder, for example
					// one containing "../", before anything is written.
					if(!isInsideFolder(file, file2)){
						is.close();
						sendProgressMessage(mHandler,FileDownload.DOWNLOAD_FAILED,0);
						return;
					}
					// An earlier file of the same name is replaced.
					if(file2.exists()){
						file2.delete();
					}
					FileOutputStream fos = new FileOutputStream(file2);
					try {
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					while((ch=is.read(buf)) != -1){
						count += ch;
						// Percentage of bytes so far: 512 of 2048 gives 25, and an unknown length
						// gives 0. A message is sent per 1024-byte read, so values may repeat.
						int progress = tatalLength > 0 ? (int) (((float)((float)count/tatalLength))*100) : 0;
						sendProgressMessage(mHandler,FileDownload.DOWNLOAD_PROGRESS,progress);
						fos.write(buf , 0, ch);
					}
					if(fos != null){
						fos.flush();
						fos.close();
					}
					} finally {
						fos.close();
					}
					sendProgressMessage(mHandler,FileDownload.DOWNLOAD_SUCCESS,0);
				}else{
					sendProgressMessage(mHandler,FileDownload.DOWNLOAD_FAILED,0);
				}
			}else{
				sendProgressMessage(mHandler,FileDownload.DOWNLOAD_FAILED,0);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();					
			sendProgressMessage(mHandler,FileDownload.DOWNLOAD_FAILED,0);
		}catch(IOException e){
			e.printStackTrace();
			sendProgressMessage(mHandler,FileDownload.DOWNLOAD_FAILED,0);
		}
	}
	
	//判断目标文件是否位于指定目录内
	private boolean isInsideFolder(File folder, File target) throws IOException {
		// Canonical paths resolve ".." and links; the trailing separator keeps a sibling such as
		// /x/apk2 from matching the folder /x/apk.
		String base = folder.getCanonicalPath();
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}
	
	//发送消息通知用户界面
	private void sendProgressMessage(Handler mHandler, int msgCode, int progress){
		// A null handler makes the download run without any messages.
		if(mHandler != null){
			Message msg = new Message();
			msg.what = msgCode;
			msg.arg1 = progress;
			mHandler.sendMessage(msg);
		}
	}
	
	
	public void down(final String url, final String name, final Handler mHandler){
		if (TextUtils.isEmpty(url)) {
			JPUtils.getInstance().showShort("下载地址为空，请刷新后再试", mActivity);
			return;
		}
		if(!JPUtils.getInstance().hasSDCard()){
			JPUtils.getInstance().showShort("未检测到SD卡，无法下载安装！", mActivity);
			return;
		}
		if(!JPUtils.getInstance().isNetWorkAvailable(mActivity)){
			JPUtils.getInstance().showShort("网络不可用，无法下载安装！", mActivity);
			return;
		}
		// The HTTP work runs off the calling thread; results reach the UI only through mHandler's
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				doDownload(url,name,mHandler);
			}
		}).start();
	}
}
