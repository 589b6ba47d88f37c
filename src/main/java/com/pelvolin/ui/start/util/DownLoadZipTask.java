/*
 * Downloads a zip archive from a URL into a target directory, extracts its file entries there, and
 * then deletes the archive. doInBackground runs download and then unzip in that order. download
 * stores the archive's location in mZipFile, which unzip then opens, so unzip depends on download
 * having set it. The Boolean handed back through the base task's callback is the unzip result
 * alone. copy does the byte transfer for both steps and closes both streams it is given.
 */
package com.pelvolin.ui.start.util;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 基于Zip的下载后解压
 */
public class DownLoadZipTask extends MyAsyncTask<Void, Void, Boolean> {
    private final static String TAG = "downloadziptask";
    private String url;
    /**
     * Directory that receives both the downloaded archive and its extracted files; download
     * creates it if it is missing.
     */
    private String targetDir;
    private URL mUrl;
    private File mZipFile;
    private String fileName;

    public DownLoadZipTask(String url, String targetDir, ResultCallback2<Boolean> callback) {
        super(callback);
        this.url = url;
        this.targetDir = targetDir;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The download result is only logged, and unzip still runs on whatever file mZipFile
        // names. If mZipFile was never set, unzip's catch turns the resulting exception into
        // false.
        boolean download = download();
        boolean unzip = unzip();
        LogUtils.logVerbose(TAG, "download=" + download + ", unzip=" + unzip);
        return unzip;
    }

    private boolean download() {
        LogUtils.logVerbose(TAG, "download start!");

        boolean result = false;
        int bytesCopied = 0;
        int length = 0;
        try {
            mUrl = new URL(url);
            fileName = new File(mUrl.getFile()).getName();
            File target = new File(targetDir);
            if (!target.exists()) {
                target.mkdirs();
            }
            mZipFile = new File(targetDir, fileName);
            URLConnection connection = mUrl.openConnection();
            // getContentLength gives -1 when the server sends no length. In that case the
            // existing-file shortcut cannot match, and the check at the end reports false even
            // after a full copy.
            length = connection.getContentLength();
            // An existing local file whose size equals the reported length counts as already
            // downloaded, so the method returns true without reading the body.
            if (mZipFile.exists() && length == mZipFile.length()) {
                LogUtils.logVerbose(TAG, "file " + mZipFile.getName() + " already exits!!");
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
                return true;
            }
            InputStream input = connection.getInputStream();
            ProgressReportingOutputStream mOutputStream = new ProgressReportingOutputStream(mZipFile);

            bytesCopied = copy(input, mOutputStream);
            // A mismatch is only logged here; the result is decided after the stream is closed.
            if (bytesCopied != length && length != -1) {
                LogUtils.logVerbose(TAG, "Download incomplete bytesCopied=" + bytesCopied + ", length" + length);
            }
            mOutputStream.close();

        } catch (Exception e) {
            LogUtils.logVerbose(TAG, "Download Exception " + e);
            e.printStackTrace();
        }
        LogUtils.logVerbose(TAG, "length=" + length + ",bytesCopied=" + bytesCopied);
        // Success needs a nonzero count equal to the reported length. For example, 1000 copied of
        // 1000 gives true, while 600 of 1000, or any count when the length is -1, gives false. An
        // exception before the copy leaves bytesCopied at 0, which also gives false.
        if (bytesCopied == 0 || bytesCopied != length) {
            result = false;
        } else {
            result = true;
            LogUtils.logVerbose(TAG, "Download complete!");
        }
        return result;
    }


    private boolean unzip() {
        LogUtils.logVerbose(TAG, "unzip start!");

        boolean result = false;
        long uncompressedSize = 0;
        ZipFile zipfile = null;

        try {
            zipfile = new ZipFile(mZipFile);
            uncompressedSize = getOriginalSize(zipfile);

            Enumeration<? extends ZipEntry> zipFileEntries = zipfile.entries();
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                // Directory entries are skipped; folders are created on demand from each file's
                // parent path instead.
                if (!entry.isDirectory()) {
                    File destFile = new File(targetDir, entry.getName());
                    // skip entries whose path leads outside the target directory
                    if (!destFile.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (!destFile.getParentFile().exists()) {
                        LogUtils.logWarning(TAG, "makeDirs=" + destFile.getParentFile().getAbsolutePath());
                        destFile.getParentFile().mkdirs();
                    }
                    LogUtils.logWarning(TAG, "destFile=" + destFile.getAbsolutePath());
                    // A file already at the destination is removed so that the entry's content
                    // replaces it.
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    ProgressReportingOutputStream mOutputStream = new ProgressReportingOutputStream(destFile);
                    // copy() closes both this file stream and the entry stream. Its I/O errors are
                    // only printed, so a short entry is detected by comparing the count with its size.
                    long copied = copy(zipfile.getInputStream(entry), mOutputStream);
                    uncompressedSize += copied;
                    // Entries whose size is unknown (-1) skip this check.
                    if (entry.getSize() >= 0 && copied != entry.getSize()) {
                        destFile.delete();
                        throw new IOException("Incomplete entry " + entry.getName());
                    }
                    mOutputStream.close();
                }
            }
            // The archive is deleted only after every entry has been extracted, so a later run
            // finds no local copy and downloads it again.
            mZipFile.delete();
            result = true;
        } catch (Exception e) {
            result = false;
            LogUtils.logVerbose(TAG, "Upzip Exception " + e);
            e.printStackTrace();
        } finally {
            // zipfile stays null when its constructor threw, so only an archive that was actually
            // opened gets closed.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (result) {
            LogUtils.logVerbose(TAG, "Upzip complete!");
        }
        return result;
    }

    /**
     * Sums the declared uncompressed sizes of all entries and skips those with unknown size (-1);
     * for example, entries of 100, -1 and 50 bytes give 150.
     */
    private long getOriginalSize(ZipFile file) {
        Enumeration<? extends ZipEntry> entries = file.entries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.getSize() >= 0) {
                originalSize += entry.getSize();
            }
        }
        return originalSize;
    }

    /**
     * Copies in BUFF_SIZE chunks until end of stream and returns the number of bytes written. A
     * read or write error is printed and ends the copy early, so the count can be short. The
     * finally block closes both streams whether or not the copy succeeded.
     */
    private int copy(InputStream input, OutputStream output) {
        byte[] buffer = new byte[BUFF_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFF_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFF_SIZE);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFF_SIZE)) != -1) {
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

    private final static int BUFF_SIZE = 8192;

    /**
     * FileOutputStream subclass whose write passes bytes straight to the file with no added
     * behaviour.
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {

        public ProgressReportingOutputStream(File file)
                throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            super.write(buffer, offset, length);
        }
    }
}
