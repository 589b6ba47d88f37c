/*
 * Installs this object as the process-wide handler for uncaught exceptions, writes each crash as a
 * small text file, and later reads those files back as JSON strings and deletes them. Each file
 * holds key::value header lines followed by the stack trace. init must run before anything else
 * here: it records the Context used to choose the log directory and captures the earlier default
 * handler to pass crashes on to. Writing happens on the crashing thread inside uncaughtException.
 * Reading happens later through readCrashLogs, and getCrashDir picks the directory for both.
 */
package com.base.ib.statist;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.ib.statist.bean.CrashInfo;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 异常捕获
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    /**
     * While false (the default), a crash posts an empty-string event on the default EventBus
     * before the log is written; setEnabled(true) stops that post.
     */
    private boolean enabled=false;

    private CrashHandler(){

    }

    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }

    /**
     * Creates the single shared handler lazily; the second null check inside the lock stops two
     * threads from each creating one.
     */
    public static CrashHandler getInstance(){
        if (null == instance){
            synchronized (CrashHandler.class) {
                if (null == instance) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context){
        LogUtils.logVerbose("CrashHandler","CrashHandler init!");
        this.context = context;
        // The earlier default handler is read before this object replaces it, so uncaughtException
        // can hand the crash on.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleCrash always returns false, so the branch depends only on whether an earlier
        // handler was captured. With one, the crash is passed on after the log is written; without
        // one, the process is killed here.
        if (!handleCrash(throwable) && defaultHandler != null){
            LogUtils.logVerbose("CrashHandler","uncaughtException Default!");
            defaultHandler.uncaughtException(thread,throwable);
        }else {
            LogUtils.logVerbose("CrashHandler","uncaughtException MySelf!");
            killProcess();
        }
    }

    private boolean handleCrash(Throwable throwable){
        if (throwable != null) {
            // Writing is skipped only when the stored bi_sendcrash value is 0 and debug logging is
            // off. A missing value reads as 1, so crash logs are kept by default and always while
            // debug logging is on.
            if (PreferenceUtils.getIntWithDefault("bi_sendcrash", 1) == 0 && !LogUtils.debugEnabled) {
                LogUtils.logVerbose("CrashHandler", "no store crash log!");
            }else {
                if(!enabled) {
                    EventBus.getDefault().post("", "clean_nuwa_patch");
                }
                saveCrashLog(throwable);
            }
        }
        return false;
    }
    private void killProcess() {
        try {
            // Waits three seconds before ending the process; an interrupt only ends the wait
            // early.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private void saveCrashLog(Throwable throwable){
        try {
            File appCache = getCrashDir();
            String timeStamp = TimeUtil.formatDateTime(System.currentTimeMillis());
            // The _crash.log suffix is how readCrashLogs picks these files out. PrintStream
            // truncates an existing file of the same name, so two crashes with the same formatted
            // timestamp keep only the later log.
            String fileName = timeStamp+"_crash.log";
            PrintStream ps = new PrintStream(new File(appCache, fileName));
            String time = TimeUtil.getCurrentTimeString();
            String osVersion = DeviceInfo.getInstance().getOsVersion();
            String version = MiscUtils.getChannel();
            String mName = throwable.toString();
            // Header lines use key::value, the form parseCrashLog splits on; the stack trace lines
            // follow without a key.
            ps.append("crashTime::" + time + '\n');
            ps.append("crashOSversion::"+osVersion+'\n');
            ps.append("crashVersion::"+version+'\n');
            ps.append("crashName::"+mName+'\n');
            throwable.printStackTrace(ps);
            ps.close();
        } catch (Exception e) {
            LogUtils.logError("CrashHandler","an error occured while writing file ...", e);
        }
    }

    private File getCrashDir(){
        File cacheDir = null;
        // External storage is tried first. If it is unmounted, or the CrashLog folder cannot be
        // created, the app's internal cache directory is used.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // 先判断是否有外存
            cacheDir = getExternalCrashDir();
        }
        // 没有外存就保存到机器上
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    private File getExternalCrashDir(){
        // Needs the context set by init.
        File cacheDir = new File(context.getExternalFilesDir(null),"CrashLog");
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                LogUtils.logVerbose("CrashHandler", "Unable to create directory");
                return null;
            }
            try {
                // A .nomedia file tells Android media scanning to skip the folder; failing to
                // create it is ignored.
                new File(cacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return cacheDir;
    }


    /**
     * 读取崩溃日志
     */
    public ArrayList<String> readCrashLogs(int maxCount) {
        ArrayList<String> logList=new ArrayList<>();
        // While debug logging is on, nothing is read or deleted, so the files stay on disk.
        if (LogUtils.debugEnabled){
            return logList;
        }
        try {
            File appCache = getCrashDir();
            if (appCache.isDirectory()) {
                File[] fileList = appCache.listFiles();
                if(fileList != null && fileList.length > 0){
                    // With 5 files, maxCount 3 reads the first 3 entries, and -1 or 8 reads all 5.
                    // File.listFiles gives no fixed order, so which files come first is not
                    // defined.
                    int maxReadFileNum = maxCount == -1 || maxCount > fileList.length?fileList.length:maxCount;//一次最多读取的事件上报文件
                    for (int i = 0; i < maxReadFileNum; i++) {
                        LogUtils.logWarning("CrashHandler","read file -->>"+fileList[i].getName());
                        File file=fileList[i];
                        // Entries without the _crash.log suffix still count toward the limit but
                        // are neither parsed nor deleted.
                        if (file.isFile() && file.getName().endsWith("_crash.log")){
                            JSONObject obj=parseCrashLog(fileList[i]);
                            // Only logs whose JSON has a non-empty crash_name are returned.
                            if (!TextUtils.isEmpty(obj.optString("crash_name"))){
                                logList.add(obj.toString());
                            }
                            // Each matching file is deleted after parsing, whether or not its JSON
                            // was kept.
                            boolean b=file.delete();
                            LogUtils.logWarning("CrashHandler","delete file -->>"+b);
                        }
                    }
                }
            }
        }catch(Exception e){
            LogUtils.logError("CrashHandler","an error occured while reading file ...", e);
        }
        return logList;
    }

    public JSONObject parseCrashLog(File file) throws JSONException {
        StringBuilder ex= new StringBuilder();
        CrashInfo info=new CrashInfo();
        BufferedReader reader=null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String str;
            while ((str = reader.readLine()) != null){
                // "crashName::java.lang.NullPointerException" splits into two parts. A stack line
                // such as "at a.B.c(B.java:10)" has no "::", so it stays whole. "crashTime::" with
                // an empty value also gives one part, because split drops trailing empty strings.
                String[] strs=str.split("::");
                if (strs.length > 1){
                    if ("crashTime".equals(strs[0])){
                        info.setTime(strs[1]);
                    }else if ("crashOSversion".equals(strs[0])){
                        info.setOsversion(strs[1]);
                    }else if ("crashVersion".equals(strs[0])){
                        info.setVersion(strs[1]);
                    }else if ("crashName".equals(strs[0])){
                        info.setExceptionName(strs[1]);
                    }else {
                        // For an unknown key, only the text between the first and second "::" is
                        // kept.
                        ex.append(strs[1]).append(",");
                    }
                }else {
                    ex.append(str).append(",");
                }
            }
            // Trace lines end with commas; two lines a and b give "a,b,".
            info.setExceptionInfo(ex.toString());
        } catch (IOException e) {
            // After a read error, the header fields read so far are still turned into JSON, but
            // without exception info.
            e.printStackTrace();
        }finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return info.json();
    }

}
