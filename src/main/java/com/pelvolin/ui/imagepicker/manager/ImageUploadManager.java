/*
 * Uploads a list of local image paths and merges the server's answers into one comma-separated
 * string of image URLs. That string goes to Controller.handleUrl as the content of a
 * pickAndUpLoadImage action. Each path becomes a File. A file that does not exist yields an empty
 * MapBean in place of an upload result; an existing file is sent through
 * UploadRequest.uploadImage. The merge step receives all answers as one list. A plain toast and a
 * repeating ProgressToast appear at the start, and the ProgressToast is dismissed on success or
 * failure.
 */
package com.pelvolin.ui.imagepicker.manager;

import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.imagepicker.net.UploadRequest;
import com.pelvolin.ui.imagepicker.widget.ProgressToast;

import io.reactivex.annotations.NonNull;
import io.reactivex.b.f;
import io.reactivex.e_2;
import io.reactivex.h;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传图片管理
 */
public class ImageUploadManager {
    /**
     * Created on the first getInstance call. Its ProgressToast builds a Handler with no arguments,
     * so that first call must come from a thread with a Looper, normally the main thread.
     */
    private static ImageUploadManager instance;

    private ProgressToast progress = new ProgressToast();

    public static ImageUploadManager getInstance() {
        if (instance == null) {
            instance = new ImageUploadManager();
        }
        return instance;
    }

    public void upload(ArrayList<String> fileList) {
        final int count = fileList.size();
        ToastUtil.showToast("上传图片中...");
        // -1 selects the repeating mode, which keeps the toast showing until dismiss.
        progress.showToast(-1);
        e_2.a(fileList)
                .b(io.reactivex.e.a_2.c())
                .c(new f<String, File>() {
                    @Override
                    public File apply(@NonNull String s) throws Exception {
                        return new File(s);
                    }
                })
                .a(new f<File, h<?>>() {
                    @Override
                    public h<?> apply(@NonNull File file) throws Exception {
                        // A missing file is not treated as an error; it contributes an empty
                        // MapBean to the list that reaches the merge step.
                        return !file.exists() ? e_2.a(new MapBean()) : e_2.a(UploadRequest.uploadImage(file.getPath(), file.getName()));
                    }
                })
                .a(count)
                .b(new f<List<Object>, h<?>>() {
                    @Override
                    public h<?> apply(@NonNull List<Object> result) throws Exception {
                        //处理整合上传后的图片
                        MapBean bean = null;
                        JSONObject object = null;
                        JSONArray array = null;
                        StringBuffer buffer = new StringBuffer();
                        String path = "";
                        String prefix = "";
                        // A result counts only when its code is 1000 and its data holds a
                        // non-empty path array. It contributes its prefix, or the default when
                        // data has none, joined to the first array entry. Commas go only between
                        // kept URLs. If result 0 fails and results 1 and 2 succeed, the buffer is
                        // still empty at i=1, so the output is url1,url2 with no leading comma.
                        for (int i = 0; i < result.size(); i++) {
                            bean = (MapBean) result.get(i);
                            if ("1000".equals(bean.getCode())) {
                                // The cast matches UploadRequest, which stores data as a
                                // JSONObject.
                                object = (JSONObject) bean.getOfType("data");
                                array = object.optJSONArray("path");
                                if (array != null && array.length() > 0) {
                                    path = array.optString(0);
                                    prefix = object.optString("prefix", "http://s1.imagecdn.example");
                                    path = prefix + path;
                                    if (i != 0 && !TextUtils.isEmpty(buffer.toString())) {
                                        buffer.append(",");
                                    }
                                    buffer.append(path);
                                }
                            }
                        }
                        return e_2.a(buffer.toString());
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(new io.reactivex.b.e<Object>() {
                    @Override
                    public void accept(@NonNull Object data) throws Exception {
                        // On success the merged string, which may be empty, is appended to the
                        // action URL.
                        progress.dismiss();
                        LogUtils.logWarning("ImagePickerManager", " data = " + data);
                        Controller.handleUrl("qimi://action?type=pickAndUpLoadImage&content=" + data);
                    }
                }, new io.reactivex.b.e<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure the error is only logged and no action URL is sent.
                        progress.dismiss();
                        LogUtils.logWarning("ImagePickerManager", " error = " + throwable);
                    }
                });
    }
}
