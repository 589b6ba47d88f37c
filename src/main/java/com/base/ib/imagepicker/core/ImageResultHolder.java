package com.base.ib.imagepicker.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.imagepicker.loading.LoadingToast;
import com.base.ib.imagepicker.upload.ImageUploader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the result of one pick (camera or gallery) and hands it to whoever asked for it (a web
 * page, a React Native screen or the chat) through the action url
 * qimi://action?type=pickAndUpLoadImage&content=... . Unless only a selection was asked for, the
 * images are uploaded to the given url first and the content maps each local path to its url
 * ("-1" when the upload failed). A null list reports a cancel (state 0).
 */
public class ImageResultHolder {

    private static final String TAG = "ImageResultHolder";
    public static final String ACTION_TYPE = "pickAndUpLoadImage";

    private static ImageResultHolder instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String uploadUrl;
    private boolean showLoading;
    private boolean onlySelect;
    private ArrayList<String> imageList;

    private ImageResultHolder() {
    }

    public static synchronized ImageResultHolder getInstance() {
        if (instance == null) {
            instance = new ImageResultHolder();
        }
        return instance;
    }

    /** Where the images go; an empty url uses the default upload api. */
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /** Shows a loading toast while uploading. */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /** Only report the picked local paths, upload nothing. */
    public void setOnlySelect(boolean onlySelect) {
        this.onlySelect = onlySelect;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    /**
     * The picked images' paths, or null for a cancel or a failure; reports the result.
     */
    public void setImageList(ArrayList<String> images) {
        this.imageList = images;
        if (images == null || images.isEmpty()) {
            deliver(result("0", null, null));
        } else if (onlySelect) {
            deliver(result("1", images, null));
        } else {
            upload(new ArrayList<String>(images));
        }
    }

    private void upload(final ArrayList<String> images) {
        final LoadingToast loading = showLoading ? new LoadingToast(mainHandler) : null;
        if (loading != null) {
            loading.show(-1);
        }
        final String url = uploadUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<String>();
                for (String path : images) {
                    urls.add(uploadOne(path, url));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        deliver(result("1", images, urls));
                    }
                });
            }
        }, "ImageUpload").start();
    }

    /**
     * The uploaded image's url (the answer's data.prefix + data.path[0]), or "-1".
     */
    private String uploadOne(String path, String url) {
        File file = new File(path);
        if (!file.exists()) {
            return "-1";
        }
        MapBean bean = TextUtils.isEmpty(url)
                ? ImageUploader.uploadImage(path, file.getName())
                : ImageUploader.uploadImage(path, file.getName(), url);
        if (bean != null && "1000".equals(bean.getCode())) {
            Object data = bean.getOfType("data");
            if (data instanceof JSONObject) {
                JSONArray paths = ((JSONObject) data).optJSONArray("path");
                if (paths != null && paths.length() > 0) {
                    return ((JSONObject) data).optString("prefix", "") + paths.optString(0);
                }
                String single = ((JSONObject) data).optString("url");
                if (!TextUtils.isEmpty(single)) {
                    return single;
                }
            }
        }
        LogUtils.logWarning(TAG, "upload failed: " + path);
        return "-1";
    }

    private static String result(String state, List<String> paths, List<String> urls) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    json.put(paths.get(i), urls == null ? paths.get(i) : urls.get(i));
                }
            }
        } catch (JSONException e) {
            LogUtils.logError(TAG, "result#", e);
        }
        return json.toString();
    }

    private void deliver(String content) {
        LogUtils.logVerbose(TAG, "deliver# " + content);
        try {
            Controller.handleUrl("qimi://action?type=" + ACTION_TYPE + "&content=" + URLEncoder.encode(content, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.logError(TAG, "deliver#", e);
        }
    }
}
