/*
 * Loads animated GIFs into image views off the main thread and delivers them back on the main
 * thread. A single shared instance first looks up a URL's bytes in a small in-memory LRU cache,
 * then in a per-URL file on disk, and then over HTTP. Fresh downloads are stored in both caches
 * before a pool thread decodes them into a GifDrawable. Each load records the view's latest URL in
 * a weak map before it starts, and the main-thread handler drops any result whose URL no longer
 * matches, so a view shows only its most recent request. Results go either to the caller's
 * callback or straight into the view.
 */
package com.pelvolin.util.imageLoader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.pelvolin.lib.ApiClient;
import com.pelvolin.lib.HashUtil;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.start.manager.InitManager;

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

    private static final String TAG = "gifmanager";
    private static GifManager sManager;
    /**
     * A cached pool runs each load on an idle worker or on a new thread, with no bound on how many
     * loads run at once.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private ApiClient mHttpClient;
    /**
     * Keyed by URL; LruCache counts entries by default, so MAX_MEM_SIZE of 5 keeps at most five
     * GIF byte arrays and evicts the least recently used one.
     */
    private LruCache<String, byte[]> mGifMemCache;

    private final static int MAX_MEM_SIZE = 5;

    private GifDiskCache mGifDiskCache;

    private GifManager() {
        mHttpClient = new ApiClient("https://api.shop.example/");
        mGifMemCache = new LruCache<>(MAX_MEM_SIZE);
        mGifDiskCache = new GifDiskCache();
        // Bound to the main looper, so view updates and the success or failure callbacks run on
        // the UI thread whichever worker posted the result.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logger.d(TAG, "set image");
                if (msg.obj instanceof GifResult) {
                    GifResult gifResult = (GifResult) msg.obj;
                    // Stale-result check: if a view loaded URL A and then URL B, A's result finds
                    // B in mViewUrls and is discarded. Results posted without a URL skip this
                    // check.
                    if (gifResult.url != null && !gifResult.url.equals(mViewUrls.get(gifResult.iv))) {
                        msg.obj = null;
                        return;
                    }
                    // With a callback the view is left untouched and the caller decides what to
                    // show. Without one, the drawable is set and its animation started, or the
                    // error image is shown unless errorId is -1.
                    if (gifResult.callback != null) {
                        if (gifResult.gifDrawable != null) {
                            gifResult.callback.onLoadSuccess(gifResult.iv, gifResult.gifDrawable);
                        } else {
                            gifResult.callback.onLoadFailure(gifResult.iv);
                        }
                    } else {
                        if (gifResult.gifDrawable != null) {
                            gifResult.iv.setImageDrawable(gifResult.gifDrawable);
                            gifResult.gifDrawable.start();
                        } else {
                            if (gifResult.errorId != -1) {
                                gifResult.iv.setImageResource(gifResult.errorId);
                            }
                        }
                    }
                    // Clears the message's reference to the view and drawable once the result is
                    // handled.
                    msg.obj = null;
                }
            }
        };
    }

    /**
     * Lazily creates the single instance under a class lock, so concurrent first calls still share
     * one manager, one cache and one thread pool.
     */
    public static GifManager getManager() {
        synchronized (GifManager.class) {
            if (sManager == null) {
                sManager = new GifManager();
            }
        }

        return sManager;
    }

    private Handler mHandler;

    /**
     * Holds the latest requested URL for each view. The load methods write it on the caller's
     * thread and the main-thread handler reads it, hence the synchronized wrapper; weak keys let
     * discarded views be garbage-collected.
     */
    private final Map<ImageView, String> mViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Carries one finished load to the handler; a null gifDrawable means the load failed.
     */
    class GifResult {
        GifDrawable gifDrawable;
        int errorId = -1;
        ImageView iv;
        GifCallback callback;
        String url;

        public GifResult(ImageView iv, GifDrawable gifDrawable, int errorId, GifCallback callback) {
            this.iv = iv;
            this.gifDrawable = gifDrawable;
            this.errorId = errorId;
            this.callback = callback;
        }
    }

    /**
     * routines when after getting the gif bytes
     * @param iv      the image view who own the image
     * @param gifDrawable  the gif drawable
     * @param errorId the resource id when load failure, if -1, no error image is set
     * @param callback the callback to notify, if null, the result is set into the image view directly
     */
    final void sendMainThreadMsg(ImageView iv, GifDrawable gifDrawable, int errorId, GifCallback callback) {
        Message msg = Message.obtain();
        msg.obj = new GifResult(iv, gifDrawable, errorId, callback);
        mHandler.sendMessage(msg);
    }

    /**
     * Same as the package-level overload, but tags the result with its URL, which the handler
     * needs to drop stale results; both load methods use this overload.
     */
    private void sendMainThreadMsg(ImageView iv, GifDrawable gifDrawable, int errorId, GifCallback callback, String url) {
        Message msg = Message.obtain();
        GifResult result = new GifResult(iv, gifDrawable, errorId, callback);
        result.url = url;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * get gif drawable by url (from memory cache, or disk cache, or download from the net)
     */
    final GifDrawable getGifDrawable(String url) {
        // A cached empty array counts as a miss and falls through to the disk cache.
        byte[] gifs = mGifMemCache.get(url);
        if (gifs == null || gifs.length == 0) {
            Logger.d(TAG, "get from disk cache");
            //try get from disk cache
            gifs = mGifDiskCache.get(url);
        }

        // Null here means there is no disk file or reading it failed. An empty disk file gives an
        // empty array instead, which skips the network, is put into memory, and leads to a null
        // return below.
        if (gifs == null) { //if disk cache is miss, go to network
            Logger.d(TAG, "get from network");
            ApiClient.HttpResponse response = mHttpClient.get(url, null);   //get from network
            // Any other status, for example 404, leaves gifs null, so nothing is cached and null
            // is returned.
            if (response.statusCode == 200) {    //200 is the only case to go to get the drawable
                Logger.d(TAG, "network success");
                gifs = response.body;
                if (gifs != null) {
                    mGifMemCache.put(url, gifs);
                    mGifDiskCache.save(url, gifs);
                }
            }
        } else {
            // Seeds or refreshes the memory entry so that a disk hit is served from memory next
            // time.
            mGifMemCache.put(url, gifs);
        }

        // Decoding happens on the worker thread; a decode IOException is logged and reported as
        // null, which the handler treats as failure.
        try {
            if (gifs != null && gifs.length > 0) {
                return new GifDrawable(gifs);
            }
        } catch (IOException e) {
            Logger.e(TAG, "gif drawable io exception");
        }

        return null;
    }

    /**
     * load the gif with given callback
     */
    public void loadGifWithCallback(final ImageView iv, final String url, final GifCallback callback) {
        // Registered before the work is queued, so a newer request for the same view replaces this
        // URL and the older result is ignored when it arrives.
        mViewUrls.put(iv, url);
        if (callback != null) {
            // Called synchronously on the caller's thread, before any cache lookup starts.
            callback.onLoadStart(iv);
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "get from mem cache");
                GifDrawable drawable = getGifDrawable(url);
                // Passes errorId -1, since with a callback the handler never uses an error image.
                sendMainThreadMsg(iv, drawable, -1, callback, url);
            }
        });
    }

    /**
     * load the gif directly, placeHolderId will set into the image view first, errorId will be set when load failed
     */
    public void loadGif(final ImageView iv, final String url, final int placeHolderId, final int errorId) {
        // The placeholder is shown at once on the caller's thread, before the worker starts.
        iv.setImageResource(placeHolderId);
        mViewUrls.put(iv, url);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "get from mem cache");
                GifDrawable drawable = getGifDrawable(url);
                sendMainThreadMsg(iv, drawable, errorId, null, url);
            }
        });
    }


    /**
     * Stores each URL's GIF bytes in its own file, named from HashUtil.hash(url) plus .gif, under
     * the app file directory's gif path.
     */
    private static class GifDiskCache {
        final static String GIF_CACHE_PATH = "gif";

        public String getCachePath() {
            return InitManager.AppFileSystemDir + GIF_CACHE_PATH;
        }

        public File getTargetCacheFile(String url) {
            String cachePath = getCachePath();
            String key = HashUtil.hash(url);
            String targetpath = key + ".gif";
            return new File(cachePath + File.separator + targetpath);
        }

        /**
         * Reads the whole file in 1 KB chunks; returns null when the file is missing or reading
         * fails.
         */
        public byte[] get(String url) {
            byte[] bytes = null;
            File file = getTargetCacheFile(url);
            if (file.exists()) {
                FileInputStream fis = null;
                ByteArrayOutputStream bos = null;
                try {
                    fis = new FileInputStream(file);
                    bos = new ByteArrayOutputStream();
                    int len = 0;
                    byte[] buf = new byte[1024];
                    while ((len = fis.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }

                    bos.flush();
                    bytes = bos.toByteArray();
                } catch (FileNotFoundException e) {
                    Logger.e(TAG, "get file not found error");
                } catch (IOException e) {
                    Logger.e(TAG, "get io error:" + e.getMessage());
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            Logger.e(TAG, "file input stream close error");
                        }
                    }

                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            Logger.e(TAG, "byte out stream close error");
                        }
                    }
                }
            }

            return bytes;
        }

        public void save(String url, byte[] bytes) {
            // Null or empty data is never written, so this method never creates a zero-length
            // entry.
            if (bytes != null && bytes.length != 0) {
                Logger.d(TAG, "save disk cache");
                File targetFile = getTargetCacheFile(url);
                File tmpFile = new File(targetFile.getPath() + ".tmp");
                FileOutputStream fis = null;
                try {
                    if (!tmpFile.exists()) {
                        tmpFile.createNewFile();
                    }
                    // Written to a temporary file and renamed over the entry, so an existing entry is fully replaced.
                    fis = new FileOutputStream(tmpFile);
                    fis.write(bytes);
                    fis.flush();
                    fis.close();
                    fis = null;
                    // If the rename fails, the temporary file is deleted and any older entry
                    // stays.
                    if (!tmpFile.renameTo(targetFile)) {
                        tmpFile.delete();
                    }
                } catch (FileNotFoundException e) {
                    Logger.e(TAG, "save file not found error");
                } catch (IOException e) {
                    Logger.e(TAG, "save file out stream io error:" + e.getMessage());
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            Logger.e(TAG, "file out stream close error");
                        }
                    }
                }
            }
        }

    }

    /**
     * Only onLoadSuccess must be overridden; the other two methods do nothing by default.
     */
    public static abstract class GifCallback {
        /**
         * callback before loading the gif image, called on the thread that starts the load
         * @param iv  the image from what target view
         */
        public void onLoadStart(ImageView iv) {};

        /**
         * callback when downloading done, be called in mainthread
         * @param iv  the image from what target view
         * @param gifDrawable the gif drawable which has been decoded
         */
        public abstract void onLoadSuccess(ImageView iv, GifDrawable gifDrawable);

        /**
         * the failure callback when download gif drawable failure, be called in mainthread
         * @param iv  the image from what target view
         */
        public void onLoadFailure(ImageView iv) {};
    }
}
