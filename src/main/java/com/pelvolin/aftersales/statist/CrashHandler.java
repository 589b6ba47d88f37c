/*
 * Records uncaught exceptions as crash log files and reads them back as JSON strings. init stores
 * the context and installs the instance as the process-wide default handler, so it must be called
 * before crashes can be captured. On a crash, uncaughtException writes a "key::value" header plus
 * the stack trace to a timestamped file, then kills the process. readCrashLog later picks up files
 * with the "_crash.log" suffix from the same directory choice, parses each with readFileByLines,
 * and deletes it.
 */
package com.pelvolin.aftersales.statist;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.pelvolin.aftersales.common.util.ConfigPrefs;
import com.pelvolin.aftersales.common.util.DeviceInfoUtil;
import com.pelvolin.aftersales.common.util.Utils;
import com.pelvolin.aftersales.statist.bean.CrashInfo;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; the context field is null until init runs, and the log methods depend
 * on it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * Separator shared by the header lines that storeCrashLog writes and the split in
     * readFileByLines.
     */
    private static final String FLAG_SPLIT = "::";
    private static final String CRASH_TIME = "crashTime";
    private static final String CRASH_OSVERSION = "crashOSversion";
    private static final String CRASH_VERSION = "crashVersion";
    private static final String CRASH_NAME = "crashName";

    private static CrashHandler INSTANCE;

    //系统默认UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    // 程序的Context对象
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        // Double-checked creation under the class lock, so concurrent first calls build a single
        // instance.
        if (INSTANCE == null) {
            synchronized (CrashHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashHandler();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        Logger.info(TAG, "CrashHandler init!");
        mContext = context;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is logged first, and then the process is killed in every case.
        handleException(ex);
        killprocess();
    }

    /**
     * 此方法做崩溃日志收集等操作
     *
     * @param ex
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // The log is stored when the "bi_sendcrash" preference is nonzero (1 if it was never set)
        // or when debug logging is on.
        if (0 != SharedPrefsHelper.getInt("bi_sendcrash", 1) || Logger.isDebug) {
            storeCrashLog(ex);
        } else {
            Logger.info(TAG, "no store crash log!");
        }
        return false;
    }

    /**
     * 杀死进程
     */
    private void killprocess() {
        // The process is killed by pid, and System.exit(10) follows as a second path to
        // termination.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    private void storeCrashLog(Throwable ex) {
        try {
            File dir = getLogDirectory();

            Date date = new Date(System.currentTimeMillis());
            // The file name is the crash time in "yyyy-MM-dd_HH-mm-ss" followed by "_crash.log";
            // readCrashLog selects files by that suffix.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String fileName = sdf.format(date);
            fileName += "_crash.log";
            PrintStream fos = new PrintStream(new File(dir, fileName));
            // These literals spell out the CRASH_* constants joined by FLAG_SPLIT, so a change to
            // either side must be matched on the other or the header stops parsing.
            fos.append("crashTime::" + Utils.getInstance().getSystemCurrentTime(mContext) + "\n");
            fos.append("crashOSversion::" + DeviceInfoUtil.getInstance().getOsversion(mContext) + "\n");
            fos.append("crashVersion::" + Utils.getInstance().getVerName(mContext) + "\n");
            fos.append("crashName::" + ex.toString() + "\n");
            ex.printStackTrace(fos);
            fos.close();
        } catch (Exception e) {
            Logger.error(TAG, "an error occured while writing file ...", e);
        }
    }

    private File getLogDirectory() {
        String state = Environment.getExternalStorageState();
        File dir = null;
        // External storage is used only when it is mounted and the directory could be provided,
        // otherwise the app's internal cache directory is used.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = getExternalCacheDir();
        }
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        return dir;
    }

    private File getExternalCacheDir() {
        File file = new File("/sdcard/pelvolin/log");
        // The path depends on the app client value, which is 1 for the alternate directory.
        if (ConfigPrefs.getInstance(mContext).getAppClient() == 1) {
            file = new File("/sdcard/jiukuaiyou/log");
        }

        if (!file.exists()) {
            // Returning null on failure makes getLogDirectory fall back to the internal cache.
            if (!file.mkdirs()) {
                Logger.info(TAG, "Unable to create directory");
                return null;
            }
            // The ".nomedia" marker keeps Android's media scanner out of the folder; it is only
            // created along with the directory, and failures are ignored.
            try {
                (new File(file, ".nomedia")).createNewFile();
            } catch (IOException exception) {
            }
        }
        return file;
    }

    public ArrayList<String> readCrashLog(int count) {
        ArrayList<String> crashDatas = new ArrayList<String>();
        try {
            File dir = getLogDirectory();
            if (dir.isDirectory()) {

                File[] fileNames = dir.listFiles();

                if (fileNames != null && fileNames.length > 0) {
                    // count caps how many directory entries are examined, not how many logs are
                    // returned; -1, or any value above the entry count, means all entries, and
                    // listFiles gives no ordering guarantee.
                    if ((count == -1) || (count > fileNames.length)) {
                        count = fileNames.length;
                    }

                    for (int i = 0; i < count; i++) {
                        File file = fileNames[i];
                        Logger.debug(TAG, "read file -->>" + file.getName());
                        // Each matching file is deleted after parsing, whether or not it was
                        // added; the delete call sits inside the debug log argument, so it runs at
                        // any log level.
                        if (file.isFile() && file.getName().endsWith("_crash.log")) {
                            JSONObject obj = readFileByLines(fileNames[i]);
                            if (!TextUtils.isEmpty(obj.optString("crash_name"))) {
                                crashDatas.add(obj.toString());
                            }
                            // delete the unrequired log
                            Logger.debug(TAG, "delete file -->>" + file.delete());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "an error occured while reading file ...", e);
        }
        return crashDatas;
    }

    public JSONObject readFileByLines(File file) throws JSONException {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        CrashInfo info = new CrashInfo();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            String[] s;
            while ((tempString = reader.readLine()) != null) {
                // Only the first two pieces are used: "crashName::java.lang.IllegalStateException:
                // x" yields the name, a stack line such as "\tat a.B.c(B.java:9)" has no "::" and
                // is appended whole, and "crashTime::" splits to one piece, so it is also appended
                // whole.
                s = tempString.split(FLAG_SPLIT);
                if (s.length > 1) {
                    if (CRASH_TIME.equals(s[0])) {
                        info.setTime(s[1]);
                    } else if (CRASH_OSVERSION.equals(s[0])) {
                        info.setOsversion(s[1]);
                    } else if (CRASH_VERSION.equals(s[0])) {
                        info.setVersion(s[1]);
                    } else if (CRASH_NAME.equals(s[0])) {
                        info.setExceptionName(s[1]);
                    } else {
                        sb.append(s[1]).append(",");
                    }
                } else {
                    sb.append(tempString).append(",");
                }
            }
            // On an IOException this line is skipped and the partly filled info is still returned.
            info.setExceptionInfo(sb.toString());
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
        return info.json();
    }
}
