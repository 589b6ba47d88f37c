/*
 * Records uncaught exceptions as small text files in an app-private log directory and later reads
 * them back as JSON strings. init installs the singleton as the process-wide default handler and
 * keeps the previous one. On a crash, uncaughtException has handleException write the log unless
 * the bi_sendcrash preference is 0. It then passes the throwable to the previous handler, or kills
 * the process when there was none. readCrashLog lists the same directory, parses each crash file
 * through readFileByLines and deletes it. init must run first, because mContext drives both the
 * directory lookup and the device info.
 */
package com.pelvolin.ui.statist;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.start.manager.NuwaManager;
import com.pelvolin.ui.statist.bean.CrashInfo;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

    private static final String TAG = "CrashHandler";
    private static CrashHandler INSTANCE;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private static final String FLAG_SPLIT = "::";
    private static final String CRASH_OSVERSION = "crashOSversion";
    private static final String CRASH_VERSION = "crashVersion";
    private static final String CRASH_TIME = "crashTime";
    private static final String CRASH_NAME = "crashName";
    /**
     * Stays false until setInitialized(true); a crash while it is still false also clears the
     * installed patch before the log is written.
     */
    private boolean initialized = false;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    private CrashHandler() {
    }

    /**
     * Created lazily; the second null check inside the class lock stops two threads that both saw
     * null from each building a handler.
     */
    public static CrashHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashHandler();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context mContext) {
        Logger.log(TAG, "CrashHandler init!");
        this.mContext = mContext;
        // The previous handler must be read before this one is installed; in the reverse order the
        // getter would return this handler, and uncaughtException would forward to itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false on every path, so the previous handler runs whenever init
        // captured one; killprocess is reached only when there was none.
        if ((!handleException(ex)) && mDefaultHandler != null) {
            Logger.log(TAG, "uncaughtException Default!");
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Logger.log(TAG, "uncaughtException MySelf!");
            killprocess();

        }
    }

    /**
     * Writes the log as a side effect, and a null throwable writes nothing. The result is always
     * false, so the caller's choice depends only on mDefaultHandler.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;

        //default 1, if 0 is not store log file
        if (SharedPrefsHelper.getInt("bi_sendcrash", 1) == 0) {
            Logger.log(TAG, "no store crash log!");
        } else {
            // Patch cleanup happens only for crashes that occur before setInitialized(true) has
            // been called.
            if (!initialized) {
                //清空补丁
                NuwaManager.getInstance().cleanPatch();
            }
            //保存异常日志;
            storeCrashLog(ex);
        }

        return false;
    }

    private void killprocess() {

        try {
            // Three-second pause before the kill; an interrupt only ends the wait early.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Writes four key::value header lines (time, OS version, app version, exception text) followed
     * by the stack trace, in the layout readFileByLines parses back. Any failure is logged and the
     * crash goes unrecorded.
     */
    private void storeCrashLog(Throwable ex) {
        try {

            File dir = getLogDirectory();
            File logFile = new File(dir, TimeUtil.getInstance().getTimeStr(System.currentTimeMillis()));
            // The path is the formatted current time plus _crash.log, the suffix readCrashLog
            // filters on.
            PrintStream printStream = new PrintStream(logFile + "_crash.log");
            //写如设备信息和崩溃时间
            printStream.append(CRASH_TIME + FLAG_SPLIT + TimeUtil.getInstance().getSystemCurrentTime() + "\n");
            printStream.append(CRASH_OSVERSION + FLAG_SPLIT + DeviceInfoUtil.getInstance().getOsversion(mContext) + "\n");
            printStream.append(CRASH_VERSION + FLAG_SPLIT + Utils.getInstance().getVerName(mContext) + "\n");
            printStream.append(CRASH_NAME + FLAG_SPLIT + ex.toString() + "\n");
            ex.printStackTrace(printStream);
            printStream.close();

        } catch (Exception e) {
            Logger.logError(TAG, "an error occured while writing file ...", e);
        }
    }

    /**
     *读取崩溃日志
     */
    public ArrayList<String> readCrashLog(int size){
        ArrayList<String> mlist = new ArrayList<String>();
        try {

            File dir = getLogDirectory();
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    // size caps how many directory entries are examined, not how many logs are
                    // returned; -1 or any value above the count means all. Non-crash files inside
                    // the cap still use up slots: with 5 entries and size 3, only the first three
                    // listed are checked, and listFiles gives no guaranteed order.
                    if(size == -1 || size > files.length){
                        size = files.length;
                    }
                    for (int i = 0; i < size; i++) {
                        Logger.debug(TAG,"read file -->>" + files[i].getName());
                        if (files[i].isFile() && files[i].getName().endsWith("_crash.log")) {
                            JSONObject jsonObject = readFileByLines(files[i]);
                            // A file whose parsed crash_name is empty is left out of the result
                            // but is still deleted below.
                            if(!TextUtils.isEmpty(jsonObject.optString("crash_name"))){
                                mlist.add(jsonObject.toString());
                            }
                            //读完删除文件
                            Logger.debug(TAG,"delete file -->>" + files[i].delete());
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.logError(TAG, "an error occured while reading file ...", e);
        }

        return mlist;
    }

    /**
     * Rebuilds a CrashInfo from a storeCrashLog file. Lines whose first field is a known key set
     * that field, and every other line is folded into exceptionInfo with commas. On an IOException
     * the trace is printed and the fields read so far are still returned.
     */
    public JSONObject readFileByLines(File file) throws JSONException {


        BufferedReader reader = null;
        StringBuilder crashInfo = new StringBuilder();
        CrashInfo crash = new CrashInfo();
        try {
            reader  = new BufferedReader(new FileReader(file));
            String tempString = null;
            String[] infoarr;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // For "crashVersion::3.2" the parts are crashVersion and 3.2, so setVersion gets
                // 3.2. A stack line such as "at a.B.run(B.java:12)" has no :: and is appended
                // whole by the else branch.
                infoarr = tempString.split(FLAG_SPLIT);
                if(infoarr.length > 1){
                    if(CRASH_TIME.equals(infoarr[0])){
                        crash.setTime(infoarr[1]);
                    }else if(CRASH_OSVERSION.equals(infoarr[0])){
                        crash.setOsversion(infoarr[1]);
                    }else if(CRASH_VERSION.equals(infoarr[0])){
                        crash.setVersion(infoarr[1]);
                    }else if(CRASH_NAME.equals(infoarr[0])){
                        crash.setExceptionName(infoarr[1]);
                    }else{
                        // A line with :: but no known key keeps only the text between its first
                        // and second ::, and the part before it is dropped.
                        crashInfo.append(infoarr[1]).append(",");
                    }
                }else{
                    crashInfo.append(tempString).append(",");
                }
            }
            crash.setExceptionInfo(crashInfo.toString());
            // The finally block also closes the reader when readLine throws; closing an already
            // closed BufferedReader again has no effect.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return crash.json();
    }


    /**
     * Returns <external files dir>/CrashLog, creating it with an empty .nomedia marker on first
     * use. It returns null when the directory cannot be created, which makes getLogDirectory fall
     * back.
     */
    private File getExternalCacheDir() {
        File appCacheDir = new File(mContext.getExternalFilesDir(null), "CrashLog");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Logger.log(TAG, "Unable to create directory");
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appCacheDir;
    }

    private File getLogDirectory() {

        File dir = null;

        // External storage is used only while mounted; otherwise, or when creation failed, the
        // internal cache dir is used. Logs written to one location are not listed by readCrashLog
        // while the other is chosen.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = getExternalCacheDir();
        }
        if (dir == null) {
            dir = mContext.getCacheDir();
        }

        return dir;

    }

}
