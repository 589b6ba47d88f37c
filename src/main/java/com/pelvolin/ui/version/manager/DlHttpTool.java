package com.pelvolin.ui.version.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvolin.lib.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP in several parts at once (ranges), into dir + name + ".apk".
 * ready() (off the main thread) asks for the size and makes the file; start() runs one thread per
 * part; each thread reports every chunk it writes to the handler (arg1: the chunk's bytes, obj:
 * the file info). pause() stops the threads where they are; start() goes on from there.
 */
public class DlHttpTool {

    private static final String TAG = "1019";

    private final DlFileInfo info;
    private final int threadCount;
    private final String url;
    private final File file;
    private final Handler handler;

    private int fileSize;
    private long[] starts;
    private long[] ends;
    private long[] done;
    private volatile boolean downloading;
    private volatile int generation;

    public DlHttpTool(DlFileInfo info, int threadCount, String url, String dir, String name, Context context, Handler handler) {
        this.info = info;
        this.threadCount = threadCount;
        this.url = url;
        this.file = new File(dir + name + ".apk");
        this.handler = handler;
    }

    /**
     * Asks the server for the size and makes a file of that size, split in threadCount parts. Runs
     * once; later calls keep the parts and what they have done.
     */
    public void ready() {
        if (starts != null) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            fileSize = conn.getContentLength();
            if (fileSize <= 0) {
                Logger.log(TAG, "ready# no size for " + url);
                return;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.setLength(fileSize);
            } finally {
                raf.close();
            }
            info.setFileSize(fileSize);
            starts = new long[threadCount];
            ends = new long[threadCount];
            done = new long[threadCount];
            long part = fileSize / threadCount;
            for (int i = 0; i < threadCount; i++) {
                starts[i] = i * part;
                ends[i] = i == threadCount - 1 ? fileSize - 1 : (i + 1) * part - 1;
            }
        } catch (Exception e) {
            Logger.log(TAG, "ready# " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    /** The bytes all parts have written so far. */
    public int getCompeleteSize() {
        long sum = 0;
        if (done != null) {
            for (long d : done) {
                sum += d;
            }
        }
        return (int) sum;
    }

    /** Starts one thread per unfinished part; does nothing before ready() found the size. */
    public void start() {
        if (starts == null || downloading) {
            return;
        }
        downloading = true;
        info.setPause(false);
        for (int i = 0; i < threadCount; i++) {
            if (starts[i] + done[i] <= ends[i]) {
                new PartThread(i).start();
            }
        }
    }

    public boolean isDownLoading() {
        return downloading;
    }

    public void pause() {
        downloading = false;
        synchronized (this) {
            generation++;
        }
        info.setPause(true);
    }

    /** Stops and removes the file; the next ready() starts from nothing. */
    public void delete() {
        downloading = false;
        synchronized (this) {
            generation++;
        }
        starts = null;
        ends = null;
        done = null;
        fileSize = 0;
        file.delete();
    }

    /** The whole file is written. */
    public void compelete() {
        downloading = false;
    }

    private class PartThread extends Thread {
        private final int part;
        private final int gen;

        PartThread(int part) {
            this.part = part;
            this.gen = generation;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            RandomAccessFile raf = null;
            try {
                long from = starts[part] + done[part];
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("Range", "bytes=" + from + "-" + ends[part]);
                in = conn.getInputStream();
                raf = new RandomAccessFile(file, "rwd");
                raf.seek(from);
                byte[] buf = new byte[8192];
                int n;
                while (downloading && (n = in.read(buf)) != -1) {
                    synchronized (DlHttpTool.this) {
                        if (gen != generation) {
                            break;
                        }
                        raf.write(buf, 0, n);
                        done[part] += n;
                    }
                    Message msg = handler.obtainMessage();
                    msg.arg1 = n;
                    msg.obj = info;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                Logger.log(TAG, "part " + part + ": " + e);
            } finally {
                closeQuietly(raf);
                closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
