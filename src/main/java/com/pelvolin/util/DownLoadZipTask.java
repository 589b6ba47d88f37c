/*
 * Downloads a zip file from a URL into a target directory and extracts its entries there on a
 * background thread, passing the callback to MyAsyncTask. download must run before unzip because
 * it sets mZipFile, which unzip opens and, on success, deletes. An existing file whose size equals
 * the server's Content-Length is reused instead of being downloaded again. Extraction checks that
 * each entry lands inside the target directory and that its copied byte count matches its declared
 * size.
 */
package com.pelvolin.util;

import com.pelvolin.lib.AsyncCallback;
import com.pelvolin.lib.Logger;
import com.base.http.MyAsyncTask;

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

public class DownLoadZipTask extends MyAsyncTask<Void, Void, Boolean> {

    private static final String TAG = "downloadziptask";
    /**
     * download sets fileName and mZipFile, and unzip reads mZipFile; it stays null if download
     * fails before assigning it.
     */
    private String url, targetDir, fileName;
    private File mZipFile;
    private URL mUrl;

    public DownLoadZipTask(String url, String targetDir, AsyncCallback<Boolean> listener) {
        super(listener);
        this.url = url;
        this.targetDir = targetDir;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The download result is only logged. unzip runs either way, and the task's result is the
        // unzip result.
        boolean isSuccess = download();
        boolean unzipSuccess = unzip();
        Logger.log(TAG, "download="+isSuccess+", unzip="+unzipSuccess);
        return unzipSuccess;
    }

    private boolean download() {
        Logger.log(TAG, "download start!");
        int length = 0, bytesCopied = 0;
        try {
            mUrl = new URL(url);
            // The local name is the last segment of the URL path, so a path /a/b/res.zip gives
            // res.zip.
            fileName = new File(mUrl.getFile()).getName();
            File downloadDir = new File(targetDir);
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            mZipFile = new File(targetDir, fileName);
            URLConnection conn = mUrl.openConnection();
            // getContentLength returns -1 when the server sends no length.
            length = conn.getContentLength();
            if (mZipFile.exists()) {
                // Equal size is the only test for reuse. When it passes, the connection is
                // released and the existing file is kept.
                if (length == mZipFile.length()) {
                    Logger.log(TAG, "file " + mZipFile.getName() + " already exits!!");
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                    return true;
                }
            }
            InputStream input = conn.getInputStream();
            ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(mZipFile);
            bytesCopied = copy(input, outStream);
            if (bytesCopied != length && length != -1) {
                Logger.log(TAG, "Download incomplete bytesCopied=" + bytesCopied + ", length" + length);
            }
            outStream.close();
        } catch (Exception e) {
            Logger.log(TAG, "Download Exception "+e);
            e.printStackTrace();
        }
        Logger.log(TAG, "length="+length+",bytesCopied="+bytesCopied);
        boolean isSuccess = true;
        // Success needs a non-zero byte count equal to Content-Length, so an unknown length (-1)
        // or an exception before copying counts as a failure.
        if(bytesCopied==0 || bytesCopied != length) {
            isSuccess = false;
        } else {
            Logger.log(TAG, "Download complete!");
        }
        return isSuccess;
    }

    private boolean unzip() {
        Logger.log(TAG, "unzip start!");
        ZipFile zipFile = null;
        boolean isSuccess = true;
        try {
            zipFile = new ZipFile(mZipFile);
            getOriginalSize(zipFile);
            // The base path ends with a separator so that a sibling directory shares no prefix
            // with it: for target /data/res the base is /data/res/, and an entry "../res2/x"
            // resolves to /data/res2/x, which fails the test.
            String basePath = new File(targetDir).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            long extracted = 0L;
            for (Enumeration entries = zipFile.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.isDirectory()) {
                    File destFile = new File(targetDir, entry.getName());
                    // One entry that resolves outside the base aborts the whole extraction.
                    if (!destFile.getCanonicalPath().startsWith(basePath)) {
                        throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
                    }
                    // getParentFile is never null here because destFile is built with targetDir as
                    // its parent.
                    if (!destFile.getParentFile().exists()) {
                        Logger.debug(TAG, "makeDirs="
                                + destFile.getParentFile().getAbsolutePath());
                        destFile.getParentFile().mkdirs();
                    }
                    Logger.debug(TAG, "destFile=" + destFile.getAbsolutePath());
                    if (destFile.exists()) {
                        destFile.delete();
                    }

                    ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(destFile);
                    long copied = copy(zipFile.getInputStream(entry), outStream);
                    extracted += copied;
                    // A size of -1 means unknown and skips this check. A short copy deletes the
                    // partial file and fails the extraction.
                    if (entry.getSize() >= 0 && copied != entry.getSize()) {
                        destFile.delete();
                        throw new IOException("Incomplete entry " + entry.getName());
                    }
                    outStream.close();
                }
            }

            // The archive is deleted only after every entry has been extracted. On failure it
            // stays, so a later run can reuse it if its size matches.
            mZipFile.delete();
        } catch (Exception e) {
            Logger.log(TAG, "Upzip Exception "+e);
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(isSuccess) {
            Logger.log(TAG, "Upzip complete!");
        }
        return isSuccess;
    }

    /**
     * Sums the uncompressed sizes of all entries whose size is known.
     *
     * @param zipfile
     * @return total uncompressed size
     */
    private long getOriginalSize(ZipFile zipfile) {
        Enumeration<? extends ZipEntry> entries = zipfile.entries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // Entries that report size -1 (unknown) are not added.
            originalSize = entry.getSize() >= 0 ? originalSize + entry.getSize() : originalSize;
        }
        return originalSize;
    }

    /**
     * Copies until end of stream through 8192-byte buffers and returns the number of bytes
     * written. An IOException is caught and the partial count returned. Both streams, including
     * the wrapped ones, are closed before returning.
     */
    private int copy(InputStream input, OutputStream output) {
        byte[] buffer = new byte[8192];
        int count = 0;
        BufferedInputStream in = new BufferedInputStream(input, 8192);
        BufferedOutputStream out = new BufferedOutputStream(output, 8192);
        int n = 0;
        try {
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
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

    /**
     * FileOutputStream subclass whose write only passes the call to super, so it writes exactly
     * like a plain FileOutputStream.
     */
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
