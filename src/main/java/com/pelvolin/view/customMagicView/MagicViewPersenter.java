/*
 * A process-wide singleton that holds the current animation config parsed from JSON, fetches the
 * config's HTML bundle into a cache folder named after its URL, and decides whether MagicView may
 * show it. putData parses the JSON and starts downLoadAndShowView. That method uses the cached
 * index.html if it exists, or downloads and unzips it with DownLoadZipTask, and then posts the
 * "showDynamicMagicView" EventBus event. Callers then ask canShowMagicView, and if it passes, call
 * showMagicView, which hands the config to MagicView.setViewInfo. The shared-preference keys for
 * the URL and the showing count are shared with MagicView.showView, which adds to the count.
 */
package com.pelvolin.view.customMagicView;

import android.text.TextUtils;

import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.pelvolin.lib.ResultCallback;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.start.manager.H5ResourceManager;
import com.pelvolin.util.DownLoadZipTask;
import com.pelvolin.util.TimeUtil;

import java.io.File;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * MagicView持久层
 *
 */
public class MagicViewPersenter {
    public static final String TAG = "MagicViewTag";
    private static final String KEY_ANIMATE_URL = "key_animate_url";
    public static final String KEY_ANIMATE_TIMES = "key_animate_times";
    /**
     * Created eagerly, so every caller shares one config and one cache path.
     */
    private static MagicViewPersenter INSTANCE = new MagicViewPersenter();

    public static MagicViewPersenter getInstance() {
        return INSTANCE;
    }

    private MapBean mapBean;

    public void putData(JSONObject object) {
        // Cleared first so a null object leaves no config behind. A null object also resets the
        // counters and the cache.
        mapBean = null;
        if (object == null) {
            Logger.error(TAG, "max_animate is null");
            clearCache();
        } else {
            Logger.info(TAG, "max_animate=" + object.toString());
            mapBean = new MapBean();
            // Only display_type has a default of 1. A missing int or long becomes 0, a missing
            // string becomes "", and a missing double becomes NaN.
            mapBean.putInt("display_type", object.optInt("display_type", 1));
            mapBean.putString("ad_img_url", object.optString("ad_img_url"));
            mapBean.putInt("ad_display_index", object.optInt("ad_display_index"));
            mapBean.putFloat("ad_img_whr", (float) object.optDouble("ad_img_whr"));
            mapBean.putString("ad_tab_item", object.optString("ad_tab_item"));
            mapBean.putFloat("width", (float) object.optDouble("width"));
            mapBean.putFloat("height", (float) object.optDouble("height"));
            mapBean.putFloat("pos_x", (float) object.optDouble("pos_x"));
            mapBean.putFloat("pos_y", (float) object.optDouble("pos_y"));
            mapBean.putString("url", object.optString("url"));
            mapBean.putInt("delay", object.optInt("delay"));
            mapBean.putInt("times", object.optInt("times"));
            mapBean.putLong("show_time", object.optLong("show_time"));
            downLoadAndShowView(mapBean.getString("url"));
        }
    }

    private ResultCallback<Boolean> mCallback;

    /**
     * 广告图缓存目录
     */
    private String cacheDir;
    /**
     * 解压目录
     */
    private String cacheTargetDir;


    /**
     * MagicView缓存的解压路径
     */
    private String cacheTargetFile;

    public String getCacheTargetFilePath() {
        return cacheTargetFile;
    }

    /**
     * Without a config these getters give null, -1f and display type 1.
     */
    public String getAdImageUrl() {
        return mapBean != null ? mapBean.getString("ad_img_url") : null;
    }

    public float getImageRatio() {
        return mapBean != null ? mapBean.getFloat("ad_img_whr") : -1f;
    }

    public int getDisplayType() {
        return mapBean != null ? mapBean.getInt("display_type", 1) : 1;
    }

    /**
     * MagicView展示条件
     * 1.当且仅当display_type为2时，source不能为“1”或“2”
     * 2.广告信息实时，所有广告信息至少有个url
     * 3.广告展示开始时间已经到达
     * 4.广告展示次数还没耗完
     * 5.动态资源已经缓存
     *
     * @return 是否允许显示广告
     */
    public boolean canShowMagicView(String source) {
        // Copied to a local so all checks use one config even if putData replaces the field
        // meanwhile.
        final MapBean mapBean = this.mapBean;
        // checkShowTimes writes preferences and may clear the cache, so it only runs after
        // show_time has passed. The source rule applies only to display type 2: with type 2,
        // source "1" or "2" gives false, and source "3" passes.
        return mapBean != null && checkShowTime(mapBean) && checkShowTimes(mapBean) && checkTargetFile() && (!(getDisplayType() == 2) || (!"1".equals(source) && !"2".equals(source)));
    }

    /**
     * MagicView展示逻辑
     * source不为“3”且配置了延迟时，延迟后显示，否则立即显示
     */
    public void showMagicView(String source, final MagicView view) {
        final MapBean mapBean = this.mapBean;
        if (mapBean != null) {
            // The delay is in milliseconds. With delay 2000 and source "1" the view shows after
            // two seconds, while source "3" always shows at once.
            int delay = mapBean.getInt("delay");
            if (!"3".equals(source) && delay > 0) {
                Logger.info(TAG, "MagicView delay " + delay + " display!");
                // The task captures the local config, so a later putData does not change what is
                // laid out.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setViewInfo(mapBean);
                    }
                }, delay);
            } else {
                view.setViewInfo(mapBean);
            }
        }
    }

    private void downLoadAndShowView(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "download url is null!");
            clearCache();
        } else {
            // Must run before checkTargetFile, which reads the cacheTargetFile path set here.
            initCacheDir(url);
            if (checkTargetFile()) {
                // 文件缓存存在，直接用缓存
                // 动态资源显示
                Logger.info(TAG, "load from cache...");
                showViewByType();
            } else {
                // 文件缓存不存在，下载后显示
                Logger.info(TAG, "load from network...");
                mCallback = new ResultCallback<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // The result passed to the callback is ignored, and the event is posted
                        // only if index.html exists after unzipping.
                        if (checkTargetFile()) {
                            // 动态资源展现
                            showViewByType();
                        }
                    }
                };
                new DownLoadZipTask(url, cacheTargetDir, mCallback).execute();
            }
        }
    }

    private void initCacheDir(String url) {
        // The folder is named after the URL's last segment without its extension. For example,
        // .../bundle.zip gives <magic cache>/bundle/index.html.
        cacheDir = H5ResourceManager.getCacheDir("magic").getAbsolutePath();
        Logger.info(TAG, "cacheDir = " + cacheDir);
        String dir = getFileName(url);
        cacheTargetDir = cacheDir + File.separator + dir;
        cacheTargetFile = cacheTargetDir + File.separator + "index.html";
        Logger.info(TAG, "targetDir = " + cacheTargetDir + ", targetFile = " + cacheTargetFile);
    }

    /**
     * 检查活动显示时间是否已经到达
     *
     * @param mapBean
     */
    private boolean checkShowTime(MapBean mapBean) {
        boolean bool = true;
        // show_time is in seconds and is turned into milliseconds. A missing value gives 0, which
        // has always passed.
        final long showTime = mapBean.getLong("show_time") * 1000;
        long currTime = TimeUtil.getInstance().getSystemCurrTimeTypeLong();
        String showTimeStr = TimeUtil.getInstance().getTimeStr(showTime);
        if (currTime < showTime) {
            Logger.error(MagicViewPersenter.TAG, "There is no time to show. showTime=" + showTimeStr);
            bool = false;
        }
        return bool;
    }

    /**
     * 检查活动应该展示几次
     *
     * @param mapBean
     */
    private boolean checkShowTimes(MapBean mapBean) {
        boolean bool = true;
        // The bundle URL serves as the content's identity when counting showings.
        final String content = mapBean.getString("url", ""); // url 就是内容
        int times = mapBean.getInt("times");
        String url = SharedPrefsHelper.getString(MagicViewPersenter.KEY_ANIMATE_URL, "");
        int cache_times = SharedPrefsHelper.getInt(MagicViewPersenter.KEY_ANIMATE_TIMES, 0);
        if (!TextUtils.isEmpty(content)) {
            // 判断是否加载新内容，判断times
            if (!content.equals(url)) { // 新内容
                // 如果url不为空，说明是新内容，需要先清理掉原缓存文件
                if (!TextUtils.isEmpty(url))
                    clearCache();
                SharedPrefsHelper.putString(MagicViewPersenter.KEY_ANIMATE_URL, content);
                SharedPrefsHelper.putInt(MagicViewPersenter.KEY_ANIMATE_TIMES, 1);
                Logger.info(MagicViewPersenter.TAG, "show new content. url=" + content);
            } else { // 旧内容
                // For known content, showing is allowed while the limit exceeds the stored count.
                // For example, times 3 with stored 2 passes, and stored 3 fails.
                if (times > cache_times) {
                    Logger.info(MagicViewPersenter.TAG, "show old content. cache_times=" + cache_times);
                } else {
                    Logger.error(MagicViewPersenter.TAG, "show overtimes! times=" + times);
                    // 展示次数已用完
                    bool = false;
                }
            }
        } else {
            // clearCache runs while the log message is built, whatever the log level.
            Logger.error(MagicViewPersenter.TAG, "no content no show! clearCache=" +
                    clearCache());
            bool = false;
        }
        return bool;
    }


    private String getFileName(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return "";
        }
        // File keeps only the part after the last separator, and the name is then cut at its last
        // dot.
        File file = new File(urlPath);
        int dotIndex = file.getName().lastIndexOf(".");
        return dotIndex < 0 ? file.getName() : file.getName().substring(0, dotIndex);
    }

    /**
     * 检查缓存中的动态资源文件是否存在
     */
    final boolean checkTargetFile() {
        // Gives false until initCacheDir has set a path.
        return TextUtils.isEmpty(cacheTargetFile) ? false : new File(cacheTargetFile).exists();
    }

    /**
     * 动态资源加载完成后具体的显示逻辑
     */
    final void showViewByType() {
        // Subscribers to this tag respond to the posted "1".
        EventBus.getDefault().post("1", "showDynamicMagicView");
    }

    /**
     * 清空缓存文件与缓存的展示次数
     */
    public boolean clearCache() {
        // Resets both counters, then deletes the whole magic cache tree except the current unzip
        // folder. The result is the root's delete, which fails while the kept folder still exists
        // inside it.
        SharedPrefsHelper.putString(KEY_ANIMATE_URL, "");
        SharedPrefsHelper.putInt(KEY_ANIMATE_TIMES, 0);
        return deleteCacheFile(H5ResourceManager.getCacheDir("magic"));
    }

    /**
     * 删除该文件或文件夹，当前解压目录除外
     *
     * @param file
     */
    private boolean deleteCacheFile(File file) {
        // The folder in use is skipped so a bundle being shown survives a clear.
        if (file.getAbsolutePath().equals(cacheTargetDir))
            return false;
        Logger.debug("MagicViewTag", "delete file=" + file.getAbsolutePath());
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File item : files)
                deleteCacheFile(item);
        }
        // File.delete only removes an empty directory, which is why its children are deleted
        // first.
        return file.delete();
    }
}
