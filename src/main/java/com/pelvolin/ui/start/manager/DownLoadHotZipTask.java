package com.pelvolin.ui.start.manager;

import com.base.http.LogUtils;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownLoadHotZipTask extends MyAsyncTask<Void, Void, Integer> {
    private static final String TAG = "downloadhotziptask";
    private String fileName;
    private URL mUrl;
    private String url;
    private File mZipFile;
    private String targetDir;
    private int mCurrentPos;

    public DownLoadHotZipTask(String url, String targetDir, int currentPos, ResultCallback2<Integer> rc) {
        super(rc);
        this.url = url;
        this.targetDir = targetDir;
        this.mCurrentPos = currentPos;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        LogUtils.logVerbose(TAG, "download=" + download() + ", unzip=" + unzip());
        return mCurrentPos + 1;
    }

    /** 下载文件 */
    private boolean download() {
        LogUtils.logVerbose(TAG, "download start!");
        boolean isSuccess = false;
        int bytesCopied = 0;
        int length = 0;
        try {
            mUrl = new URL(url);
            fileName = new File(mUrl.getFile()).getName();
            File dir = new File(targetDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mZipFile = new File(targetDir, fileName);

            URLConnection conn = mUrl.openConnection();
            length = conn.getContentLength();
            // 如果文件已存在，就不再下载
            if (mZipFile.exists() && length == mZipFile.length()) {
                isSuccess = true;
                LogUtils.logVerbose(TAG, "file " + mZipFile.getName() + " already exits!!");
                return isSuccess;
            }
            ProgressReportingOutputStream outStream = null;
            outStream = new ProgressReportingOutputStream(mZipFile);
            bytesCopied = copy(conn.getInputStream(), outStream);
            if (bytesCopied != length && length != -1) {
                LogUtils.logVerbose(TAG, "Download incomplete bytesCopied=" + bytesCopied + ", length" + length);
            }
            outStream.close();
        } catch (Exception e) {
            LogUtils.logVerbose(TAG, "Download Exception " + e);
            e.printStackTrace();
        }
        LogUtils.logVerbose(TAG, "length=" + length + ",bytesCopied=" + bytesCopied);
        isSuccess = (bytesCopied != 0 && bytesCopied == length);
        if (isSuccess) {
            LogUtils.logVerbose(TAG, "Download complete!");
        }
        return isSuccess;
    }

    /** 解压文件 */
    private boolean unzip() {
        LogUtils.logVerbose(TAG, "unzip start!");
        boolean isSuccess = false;
        long totalBytesCopied = 0;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(mZipFile);
            long originalSize = getOriginalSize(zipFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    File destinationFilePath = new File(targetDir, entry.getName());
                    // 跳过会写到目标目录之外的条目（如名称中含 ../）
                    if (!destinationFilePath.getCanonicalPath()
                            .startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (!destinationFilePath.getParentFile().exists()) {
                        LogUtils.logWarning(TAG, "makeDirs=" + destinationFilePath.getParentFile().getAbsolutePath());
                        destinationFilePath.getParentFile().mkdirs();
                    }
                    LogUtils.logWarning(TAG, "destFile=" + destinationFilePath.getAbsolutePath());
                    if (destinationFilePath.exists()) {
                        destinationFilePath.delete();
                    }
                    int bytesCopied = 0;
                    InputStream inputStream = zipFile.getInputStream(entry);
                    OutputStream outStream = new ProgressReportingOutputStream(destinationFilePath);
                    bytesCopied = copy(inputStream, outStream);
                    totalBytesCopied += bytesCopied;
                    outStream.close();
                }
            }
            // 解压完删除压缩文件
            mZipFile.delete();
            isSuccess = true;
        } catch (Exception e) {
            LogUtils.logVerbose(TAG, "Upzip Exception " + e);
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // 关闭 ZipFile 对象
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (isSuccess) {
            LogUtils.logVerbose(TAG, "Upzip complete!");
        }
        return isSuccess;
    }

    private long getOriginalSize(ZipFile file) {
        Enumeration<? extends ZipEntry> entries = file.entries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getSize() >= 0) {
                originalSize += entry.getSize();
            }
        }

        return originalSize;
    }

    private int copy(InputStream input, OutputStream output) {
        byte[] buffer = new byte[1024 * 8];
        BufferedInputStream in = new BufferedInputStream(input, 1024 * 8);
        BufferedOutputStream out = new BufferedOutputStream(output, 1024 * 8);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, 1024 * 8)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    private final class ProgressReportingOutputStream extends FileOutputStream {
        public ProgressReportingOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
        }
    }

}
