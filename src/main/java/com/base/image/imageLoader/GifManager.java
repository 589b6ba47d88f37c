/*
 * Loads animated GIFs into ImageViews through one shared instance. An async load records which url
 * each view wants, then runs fetchGif on a cached thread pool. fetchGif reads the bytes from a
 * five-entry memory cache, then from a disk file named by the url's MD5, then over HTTP. The
 * decoded drawable is posted to a main-looper Handler, which applies it only if the view still
 * wants that url. downloadGif and loadGifFromFile instead run entirely on the calling thread.
 */
package com.base.image.imageLoader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.base.http.DownloadHttpClient;
import com.base.http.ImageLoader;
import com.base.http.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

public class GifManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static GifManager instance;

    private ExecutorService executor;
    private DownloadHttpClient apiClient;

    private LruCache<String, byte[]> memoryCache;

    private DiskCache diskCache;

    /**
     * Maps each view to the url it last requested, written by the load methods and read by the
     * handler. Weak keys let collected views drop out, and the synchronized wrapper guards access
     * from different threads.
     */
    private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private GifManager() {
        executor = Executors.newCachedThreadPool();
        apiClient = new DownloadHttpClient("https://api.shop.example/");
        // With LruCache's default sizeOf each entry counts as 1, so this holds five GIFs whatever
        // their byte size.
        memoryCache = new LruCache<String, byte[]>(5);
        diskCache = new DiskCache();
    }

    public static GifManager getInstance() {
        // Every call takes the lock, including calls after the instance exists.
        synchronized (GifManager.class) {
            if (instance == null) {
                instance = new GifManager();
            }
        }

        return instance;
    }

    public void setCacheDir(String dir) {
        DiskCache.setBaseDir(dir);
    }

    /**
     * Hands the result to the main-thread handler along with the url, which the handler checks
     * against viewUrls. An endResId of -1 means no fallback image.
     */
    private void showGif(ImageView imageView, GifDrawable gifDrawable, int endResId, GifLoadListener listener, String url) {
        Message message = Message.obtain();
        DisplayRequest request = new DisplayRequest(imageView, gifDrawable, endResId, listener);
        request.url = url;
        message.obj = request;
        handler.sendMessage(message);
    }

    // Looks up the gif in memory, then on disk, then downloads it.
    private GifDrawable fetchGif(String url) {
        byte[] gifData = memoryCache.get(url);
        // An empty array in memory counts as a miss, so the disk is tried next.
        if (null == gifData || 0 == gifData.length) {
            LogUtils.logWarning("gifmanager", "get from disk cache");
            gifData = diskCache.readBytes(url);
        }

        // Reached only when both caches missed. A network success is then stored in both memory
        // and disk.
        if (null == gifData) {
            LogUtils.logWarning("gifmanager", "get from network");
            DownloadHttpClient.HttpResponse response = apiClient.get(url, null);
            // Any status other than 200 leaves gifData null, so the method returns null.
            if (response.statusCode == 200) {
                LogUtils.logWarning("gifmanager", "network success");
                gifData = response.body;
                if (gifData != null) {
                    memoryCache.put(url, gifData);
                    diskCache.save(url, gifData);
                }
            }
        } else {
            // A disk hit is promoted to memory. A memory hit is put again, which marks it most
            // recently used.
            memoryCache.put(url, gifData);
        }

        try {
            // Empty data or a decode IOException both end in null, which the handler treats as a
            // failed load.
            if (gifData != null && gifData.length > 0) {
                return new GifDrawable(gifData);
            }
        } catch (IOException e) {
            LogUtils.logDebug("gifmanager", "gif drawable io exception");
        }

        return null;
    }

    /**
     * Runs on the calling thread. It writes to the same hashed file the disk cache reads, so a
     * later load of this url is served from disk. A status other than 200 or a missing body is
     * rejected. Returns null in those cases or when the write fails.
     */
    public File downloadGif(String url) {
        File file = null;
        FileOutputStream outputStream = null;
        DownloadHttpClient.HttpResponse response = apiClient.get(url, null);
        if (response.statusCode == 200 && response.body != null) {
            try {
                file = DiskCache.getFile(url);
                // Written to a temporary file and renamed over the entry, so a failed write leaves no
                // truncated entry behind.
                File tmpFile = new File(file.getPath() + ".tmp");
                if (!tmpFile.exists()) {
                    tmpFile.createNewFile();
                }
                outputStream = new FileOutputStream(tmpFile);
                outputStream.write(response.body);
                outputStream.flush();
                outputStream.close();
                // Nulled so the finally block does not close the stream a second time.
                outputStream = null;
                // On a failed rename the temp file is removed and null is returned.
                if (!tmpFile.renameTo(file)) {
                    tmpFile.delete();
                    return null;
                }
                return file;
            } catch (IOException e) {
                LogUtils.logDebug("gifmanager", "download gif failure:" + e.getMessage());
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        LogUtils.logDebug("gifmanager", "close outputstream failure:" + e.getMessage());
                    }
                }
            }
        }

        return null;
    }

    /**
     * Bound to the main looper, so view updates and listener callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.logWarning("gifmanager", "set image");
            if (msg.obj instanceof DisplayRequest) {
                DisplayRequest request = (DisplayRequest) msg.obj;
                // A result for a url the view no longer waits for is dropped.
                if (request.url != null && !request.url.equals(viewUrls.get(request.view))) {
                    msg.obj = null;
                    return;
                }
                // With a listener, the listener takes over display: the drawable is neither set on
                // the view nor started here.
                if (request.listener != null) {
                    if (request.drawable != null) {
                        request.listener.onLoaded(request.view, request.drawable);
                    } else {
                        request.listener.onLoadFailed(request.view);
                    }
                } else {
                    if (request.drawable != null) {
                        request.view.setImageDrawable(request.drawable);
                        request.drawable.start();
                    } else if (request.resId != -1) {
                        request.view.setImageResource(request.resId);
                    }
                }

                // Drops the request reference from the Message, which the looper recycles after
                // handling.
                msg.obj = null;
            }
        }
    };

    /**
     * The url is recorded before the work starts, so a later call for the same view makes this
     * one's result be dropped. onLoadStart runs on the calling thread before the fetch begins.
     */
    public void loadGifAsync(final ImageView imageView, final String url, final GifLoadListener listener) {
        viewUrls.put(imageView, url);
        if (listener != null) {
            listener.onLoadStart(imageView);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.logWarning("gifmanager", "get from mem cache");
                GifDrawable gifDrawable = fetchGif(url);
                showGif(imageView, gifDrawable, -1, listener, url);
            }
        });
    }

    /**
     * headerResId is shown at once. If the fetch yields no drawable, endResId replaces it.
     */
    public void loadGifWithPlaceholder(final ImageView imageView, final String url, int headerResId, final int endResId) {
        imageView.setImageResource(headerResId);
        viewUrls.put(imageView, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.logWarning("gifmanager", "get from mem cache");
                GifDrawable gifDrawable = fetchGif(url);
                showGif(imageView, gifDrawable, endResId, null, url);
            }
        });
    }

    /**
     * Reads the file at path uri fully into memory and decodes it on the calling thread, bypassing
     * both caches and viewUrls. The method returns false on a missing file, a read error or
     * OutOfMemoryError, and the view is then left unchanged.
     */
    public boolean loadGifFromFile(ImageView imageView, String uri) {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(uri);
            byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            while ((len = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            byteArrayOutputStream.flush();
            GifDrawable drawable = new GifDrawable(byteArrayOutputStream.toByteArray());
            imageView.setImageDrawable(drawable);
            drawable.start();

            return true;
        } catch (FileNotFoundException e) {
            LogUtils.logDebug("gifmanager", "load gif from file: not found error");
        } catch (IOException e) {
            LogUtils.logDebug("gifmanager", "load gif from file: io error:" + e.getMessage());
        } catch (OutOfMemoryError e) {
            LogUtils.logDebug("gifmanager", "load gif from file: out of memery:" + e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtils.logDebug("gifmanager", "file input stream close error");
                }
            }

            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    LogUtils.logDebug("gifmanager", "byte out stream close error");
                }
            }
        }

        return false;
    }

    /**
     * Stores one file per url, named by ImageLoader.computeMD5 of the url plus ".gif". The base
     * directory is static, so all instances share it.
     */
    private static class DiskCache {

        static String getCacheDir() {
            // The base dir is joined to "gif" with no separator. For example, "/cache/" gives
            // "/cache/gif", while "/cache" gives "/cachegif".
            String dir = cacheDir + "gif";
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            return dir;
        }

        private static String cacheDir;

        static File getFile(String key) {
            return new File(getCacheDir() + File.separator + ImageLoader.computeMD5(key) + ".gif");
        }

        static void setBaseDir(String dir) {
            cacheDir = dir;
        }

        /**
         * Returns null when the file does not exist or the read fails.
         */
        byte[] readBytes(String key) {
            File file = getFile(key);
            byte[] data = null;
            FileInputStream fileInputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;

            if (file.exists()) {
                try {
                    fileInputStream = new FileInputStream(file);
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];

                    int len;
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }

                    byteArrayOutputStream.flush();
                    data = byteArrayOutputStream.toByteArray();
                } catch (FileNotFoundException e) {
                    LogUtils.logDebug("gifmanager", "get file not found error");
                } catch (IOException e) {
                    LogUtils.logDebug("gifmanager", "get io error:" + e.getMessage());
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            LogUtils.logDebug("gifmanager", "file input stream close error");
                        }
                    }

                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            LogUtils.logDebug("gifmanager", "byte out stream close error");
                        }
                    }
                }
            }

            return data;
        }

        /**
         * Null or empty data is never written. The data goes to a temporary file that is renamed
         * over an existing entry.
         */
        void save(String key, byte[] value) {
            if (null == value || 0 == value.length) {
                return;
            }

            LogUtils.logWarning("gifmanager", "save disk cache");
            File file = getFile(key);
            File tmpFile = new File(file.getPath() + ".tmp");
            FileOutputStream fileOutputStream = null;
            try {
                if (!tmpFile.exists()) {
                    tmpFile.createNewFile();
                }

                fileOutputStream = new FileOutputStream(tmpFile);
                fileOutputStream.write(value);
                fileOutputStream.flush();
                fileOutputStream.close();
                // Nulled so the finally block skips the second close.
                fileOutputStream = null;
                // If the rename fails, the new data is discarded.
                if (!tmpFile.renameTo(file)) {
                    tmpFile.delete();
                }
            } catch (FileNotFoundException e) {
                LogUtils.logDebug("gifmanager", "save file not found error");
            } catch (IOException e) {
                LogUtils.logDebug("gifmanager", "save file out stream io error:" + e.getMessage());
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        LogUtils.logDebug("gifmanager", "file out stream close error");
                    }
                }
            }
        }
    }

    /**
     * Carries one result from a worker thread to the handler. showGif sets url after construction.
     */
    private class DisplayRequest {
        ImageView view;
        GifDrawable drawable;
        /**
         * -1 means no fallback resource; the handler skips setImageResource for it.
         */
        int resId = -1;
        GifLoadListener listener;
        String url;

        public DisplayRequest(ImageView view, GifDrawable drawable, int resId, GifLoadListener listener) {
            this.view = view;
            this.drawable = drawable;
            this.resId = resId;
            this.listener = listener;
        }
    }

    /**
     * Only onLoaded has to be overridden. onLoadStart runs on the caller's thread, while onLoaded
     * and onLoadFailed run on the main thread.
     */
    public static abstract class GifLoadListener {
        public void onLoadStart(ImageView imageView) {

        }

        public void onLoadFailed(ImageView imageView) {

        }

        public abstract void onLoaded(ImageView imageView, GifDrawable drawable);
    }
}
