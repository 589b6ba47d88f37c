package com.pelvolin.ui.start.util;

import android.content.Context;
import android.util.Log;

import com.base.http.MyAsyncTask;
import com.base.http.utils.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class DownLoaderDBTask extends MyAsyncTask<Void, Integer, Long> {
    private final String TAG = "DownLoaderDBTask";
    private FileOutputStream mOutputStream;
    private URL mUrl;
    private File mFile;
    private Context mContext;


    /**
     * The local file is the last URL path segment under targetDir. targetDir is not created here,
     * so a missing directory makes download() return 0.
     */
    public DownLoaderDBTask(String url, String targetDir, Context mContext) {
        this.mContext = mContext;
        try {
            mUrl = new URL(url);
            String fileName = new File(mUrl.getFile()).getName();
            mFile = new File(targetDir, fileName);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Long doInBackground(Void... params) {
        return download();
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        // Zero means nothing was copied. Any positive count, even a short one, leads to
        // extraction. The database is flagged ready only if extraction throws no ZipException or
        // IOException.
        if (result != 0) {
            try {
                File filedir = mContext.getFilesDir().getParentFile();

                // Entries are written into the "databases" directory beside the app's files
                // directory, under their own names.
                upZipFile(mFile, filedir.getPath() + "/databases");
                AppConfig.getInstance(mContext).setDatabaseReady(true);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Existing files are overwritten. An exception stops extraction, and entries already written
     * stay on disk.
     */
    public static void upZipFile(File zipFile, String fileDir) throws ZipException,
            IOException {
        File f = new File(fileDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[BUFF_SIZE];
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            InputStream is = zfile.getInputStream(ze);
            // The joined path is encoded as ISO-8859-1 bytes and decoded as GB2312. The
            // containment check below runs on this converted path.
            File zfile_out = new File(new String((fileDir + File.separator + ze
                    .getName()).getBytes("8859_1"), "GB2312"));
            // skip entries whose path leads outside the target directory
            if (!zfile_out.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
                is.close();
                continue;
            }
            if (!zfile_out.exists()) {
                File file = zfile_out.getParentFile();
                if (!file.exists()) {
                    file.mkdirs();
                }
                zfile_out.createNewFile();
            }

            FileOutputStream fOut = new FileOutputStream(zfile_out);
            int num = 0;
            while ((num = is.read(buf)) > 0) {
                fOut.write(buf, 0, num);
            }
            is.close();
            fOut.close();
        }
    }


    private static final int BUFF_SIZE = 4096;

    private long download() {
        int bytesCopied = 0;
        try {
            URLConnection connection = mUrl.openConnection();
            int length = connection.getContentLength();
            // Unlike DownLoadZipTask, a size match is only logged and the file is downloaded
            // again.
            if (mFile.exists() && length == mFile.length()) {
                Log.d(TAG, "file " + mFile.getName() + " already exits!!");
            }
            mOutputStream = new FileOutputStream(mFile);
            // Progress is published as (0, total). total is -1 when the server sends no length.
            publishProgress(0, length);
            bytesCopied = copy(connection.getInputStream(), mOutputStream);
            if (bytesCopied != length && length != -1) {
                Log.e(TAG, "Download incomplete bytesCopied=" + bytesCopied
                        + ", length" + length);
            }
            mOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns 0 both after an early I/O error and for an empty body, and onPostExecute treats
        // 0 as failure.
        return bytesCopied;
    }

    private int copy(InputStream input, OutputStream output) {
        byte[] buffer = new byte[8192];
        BufferedInputStream in = new BufferedInputStream(input, 8192);
        BufferedOutputStream out = new BufferedOutputStream(output, 8192);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, 8192)) != -1) {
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

}
