/*
 * A singleton that takes the animation config from a JSON object, keeps it as a MapBean and
 * decides whether and when MagicView may show it. putData derives a cache folder under the magic
 * cache from the content url's file name. When that folder's index.html is missing it starts a zip
 * download into the folder, and once the file exists it posts the showDynamicMagicView event.
 * Callers then use canShowMagicView, which checks the start time, a persisted per-url show count
 * and the cached file, and showMagicView, which passes the config to the view at once or after its
 * delay. The persisted url and count are shared with MagicView.showView, and clearCache resets
 * both and deletes old cached folders.
 */
package com.pelvolin.ui.start.view.customMagicView;

import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.http.ResultCallback2;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.start.manager.H5ResourceManager;
import com.pelvolin.ui.start.util.DownLoadZipTask;

import java.io.File;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class MagicViewPersenter {
    public static final String TAG = "MagicViewTag";
    private static final String KEY_ANIMATE_URL = "key_animate_url";
    public static final String KEY_ANIMATE_TIMES = "key_animate_times";

    /**
     * Held in a field while DownLoadZipTask runs and replaced on each download.
     */
    private ResultCallback2<Boolean> mCallback;
    /**
     * Null until putData gets a non-null object and reset at the start of each putData; the
     * getters fall back to defaults while it is null.
     */
    private MapBean mapBean;

    public static MagicViewPersenter getInstance() {
        return INSTANCE;
    }

    private static MagicViewPersenter INSTANCE = new MagicViewPersenter();

    public void putData(JSONObject max_animate) {

        mapBean = null;

        if (max_animate == null) {
            LogUtils.logDebug(TAG, "max_animate is null");
            clearCache();
        } else {

            LogUtils.logVerbose(TAG, "max_animate=" + max_animate.toString());

            mapBean = new MapBean();
            // The opt reads give 0, NaN or an empty string for absent keys, except display_type,
            // which defaults to 1.
            mapBean.putInt("display_type", max_animate.optInt("display_type", 1));
            mapBean.putString("ad_img_url", max_animate.optString("ad_img_url"));
            mapBean.putInt("ad_display_index", max_animate.optInt("ad_display_index"));
            mapBean.putFloat("ad_img_whr", (float) max_animate.optDouble("ad_img_whr"));
            mapBean.putString("ad_tab_item", max_animate.optString("ad_tab_item"));
            mapBean.putFloat("width", (float) max_animate.optDouble("width"));
            mapBean.putFloat("height", (float) max_animate.optDouble("height"));
            mapBean.putFloat("pos_x", (float) max_animate.optDouble("pos_x"));
            mapBean.putFloat("pos_y", (float) max_animate.optDouble("pos_y"));
            mapBean.putString("url", max_animate.optString("url"));
            mapBean.putInt("delay", max_animate.optInt("delay"));
            mapBean.putInt("times", max_animate.optInt("times"));
            mapBean.putLong("show_time", max_animate.optLong("show_time"));

            downLoadAndShowView(mapBean.getString("url"));
        }
    }

    public String getCacheTargetFilePath() {
        return cacheTargetFile;
    }

    public String getAdImageUrl(){
        String ad_img_url = null;
        if(mapBean != null){
            ad_img_url = mapBean.getString("ad_img_url");
        }
        return ad_img_url;
    }

    public float getImageRatio(){

        // -1 means no config is loaded.
        float image_ratio = -1;
        if(mapBean != null){
            image_ratio = mapBean.getFloat("ad_img_whr");
        }
        return image_ratio;
    }

    public int getDisplayType(){
        int display_type = 1;
        if(mapBean != null){
            display_type = mapBean.getInt("display_type", 1);
        }
        return display_type;
    }

    /**
     * Display type 2 is never shown on index "1" or "2", even when every check passes.
     */
    public boolean canShowMagicView(String index){
        boolean canShow = false;
        if(mapBean != null){
            // Order matters: checkShowTimes runs only after the start time passes, and it can
            // reset the saved url and count or clear the cache before checkTargetFile runs.
            canShow = checkShowTime(mapBean) && checkShowTimes(mapBean) && checkTargetFile();
            int displayType = getDisplayType();
            if(displayType == 2 && ("1".equals(index)||"2".equals(index))){
                canShow = false;
            }
        }
        return canShow;
    }

    public void showMagicView(String index, final MagicView view) {

        if(mapBean != null){
            // This local copy keeps a delayed run tied to this config even if putData replaces the
            // field in the meantime.
            final MapBean mapBean = this.mapBean;

            int delay = mapBean.getInt("delay");
            // Index "3" skips the delay; otherwise delay is in milliseconds, as postDelayed takes
            // it.
            if("3".equals(index) || delay <= 0){
                view.setViewInfo(mapBean);
                return;
            }

            LogUtils.logVerbose(TAG, "MagicView delay " + delay + " display!");
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setViewInfo(mapBean);
                }
            }, delay);
        }
    }

    private void downLoadAndShowView(final String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.logDebug(TAG, "download url is null!");
            clearCache();
        } else {

            initCacheDir(url);

            // An existing index.html means the content was unpacked before, so no download starts.
            if(checkTargetFile()){
                LogUtils.logVerbose(TAG, "load from cache...");
                showViewByType();
            }else{
                LogUtils.logVerbose(TAG, "load from network...");
                mCallback = new ResultCallback2<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The Boolean is ignored; success is judged by whether index.html now
                        // exists.
                        if(checkTargetFile()){
                            showViewByType();
                        }
                    }
                };
                new DownLoadZipTask(url, cacheTargetDir, mCallback).execute();
            }
        }
    }

    private String cacheDir;
    private String cacheTargetDir;
    private String cacheTargetFile;

    /**
     * A url ending in /pack.zip gives <magic cache>/pack/index.html.
     */
    private void initCacheDir(String url) {

        cacheDir = H5ResourceManager.getCacheDir("magic").getAbsolutePath();
        LogUtils.logVerbose(TAG, "cacheDir = " + cacheDir);

        String fileName = getFileName(url);

        cacheTargetDir = cacheDir + File.separator + fileName;
        cacheTargetFile = cacheTargetDir + File.separator + "index.html";

        LogUtils.logVerbose(TAG, "targetDir = " + cacheTargetDir + ", targetFile = " + cacheTargetFile);
    }

    private boolean checkShowTime(MapBean mapBean){

        // show_time is in seconds: 1000 becomes 1,000,000 ms, and the check fails while server
        // time is earlier; a missing value of 0 allows showing at once.
        long times = mapBean.getLong("show_time")*1000;

        long currentTime = TimeUtil.getServerTimeMillis();

        String showTime = TimeUtil.formatDateTime(times);

        if (currentTime < times) {
            LogUtils.logDebug(TAG, "There is no time to show. showTime=" + showTime);
            return false;
        }

        return true;
    }

    /**
     * Has side effects: a new url replaces the saved one, resets the count to 1 and clears old
     * cache, while an empty url clears the cache and fails.
     */
    private boolean checkShowTimes(MapBean mapBean){
        //次数验证
        String url = mapBean.getString("url", "");

        int times = mapBean.getInt("times");

        String cache_url = PreferenceUtils.getStringWithDefault(KEY_ANIMATE_URL, "");
        int cache_times = PreferenceUtils.getIntWithDefault(KEY_ANIMATE_TIMES, 0);

        if (!TextUtils.isEmpty(url)) {
            if (!url.equals(cache_url)) {
                if (!TextUtils.isEmpty(cache_url)) {
                    clearCache();
                }
                PreferenceUtils.saveString(KEY_ANIMATE_URL, url);
                PreferenceUtils.saveInt(KEY_ANIMATE_TIMES, 1);
                LogUtils.logVerbose(TAG, "show new content. url=" + url);
            } else {
                // For the same url, showing is allowed while times exceeds the count that
                // MagicView.showView raises; times 3 with count 2 passes, and once the next show
                // raises the count to 3 the check fails.
                if (times > cache_times) {
                    LogUtils.logVerbose(TAG, "show old content. cache_times=" + cache_times);
                } else {
                    LogUtils.logDebug(TAG, "show overtimes! times=" + times);
                    return false;
                }
            }
        } else {
            LogUtils.logDebug(TAG, "no content no show! clearCache=" + clearCache());
            return false;
        }

        return true;
    }

    private String getFileName(String url) {
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            // Name up to the last dot. A last segment without a dot keeps its whole name.
            int dotIndex = file.getName().lastIndexOf(".");
            fileName = dotIndex < 0 ? file.getName() : file.getName().substring(0, dotIndex);
        }
        return fileName;
    }

    private boolean checkTargetFile() {
        return !TextUtils.isEmpty(cacheTargetFile) && new File(cacheTargetFile).exists();

    }

    private void showViewByType() {
        // Posts "1" under the showDynamicMagicView tag for subscribers to react to.
        EventBus.getDefault().post("1", "showDynamicMagicView");
    }

    /**
     * Resets the saved url and count, then deletes under the magic cache folder; the result tells
     * whether that top folder itself was deleted.
     */
    public boolean clearCache() {

        PreferenceUtils.saveString(KEY_ANIMATE_URL, "");
        PreferenceUtils.saveInt(KEY_ANIMATE_TIMES, 0);

        return deleteCacheFile(H5ResourceManager.getCacheDir("magic"));
    }

    private boolean deleteCacheFile(File file) {

        // The current content folder and its contents are kept, and because File.delete fails on a
        // non-empty folder, its parent stays too and clearCache returns false while it exists.
        if (file.getAbsolutePath().equals(cacheTargetDir)) {
            return false;
        }

        LogUtils.logWarning(TAG, "delete file=" + file.getAbsolutePath());

        boolean isSuccess = false;
        // Children are removed first so the folder is empty when its own delete is tried; their
        // results are not collected.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteCacheFile(f);
            }
        }

        isSuccess = file.delete();

        return isSuccess;
    }
}
