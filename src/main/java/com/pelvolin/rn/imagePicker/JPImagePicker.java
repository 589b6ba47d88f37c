/*
 * React Native module that lets the JS side pick a photo through PhotoSelectManager, upload it,
 * and get back the uploaded image's URL. showImagePicker subscribes to the picker's result. When
 * that result is a path to an existing file, uploadImg uploads it and builds the URL from the
 * response's prefix and first path entry. The handlers answer through sentResult, which resolves
 * the promise with a status/url map instead of rejecting it, so JS must inspect status. On failure
 * a toast is also shown.
 */
package com.pelvolin.rn.imagePicker;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.pelvolin.ui.personalcenter.manager.PhotoSelectManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class JPImagePicker extends ReactContextBaseJavaModule {
    /**
     * Name under which JS looks up this module, returned by getName.
     */
    public static final String REACT_CLASS = "JPImagePicker";

    public JPImagePicker(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    /**
     * Resolves the promise with status 0 and a URL after a successful upload, status 1 on any
     * failure, or the picker's own code 1 or 2 with an empty url.
     */
    @ReactMethod
    public void showImagePicker(final Promise promise) {
        PhotoSelectManager.getInstance().getPhotoURI(getReactApplicationContext())
                .subscribe(new Action1<String>() {
                          @Override
                          public void call(String pictureURI) {
                              // "1" and "2" are status codes rather than file paths
                              if (!"1".equals(pictureURI) && !"2".equals(pictureURI)) {
                                  File file = new File(pictureURI);
                                  // A picked path with no file behind it is reported as status 1,
                                  // not passed to the upload.
                                  if (file.exists()) {
                                      uploadImg(pictureURI, file.getName(), promise);
                                  } else {
                                      sentResult(1, "", promise);
                                      ToastUtil.showShortToast("选择图片文件出错");
                                  }
                              } else {
                                  // Only "1" or "2" reach this branch, so parseInt cannot throw
                                  // here.
                                  sentResult(Integer.parseInt(pictureURI), "", promise);
                              }
                          }
                      },

                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error from the picker stream is mapped to status 1 and
                                // logged.
                                sentResult(1, "", promise);
                                throwable.printStackTrace();
                                ToastUtil.showShortToast("选择图片失败");
                            }
                        });

    }

    /**
     * Uploads the file and resolves the caller's promise from the server reply; the stream is
     * bound to the current activity through RxTransformers.bindLifecycle.
     */
    private void uploadImg(String pictureURI, String fileName, final Promise promise) {
        PhotoSelectManager.getInstance().uploadImg(AppEngine.getApplication(), pictureURI, fileName)
                .compose(RxTransformers.bindLifecycle(getReactApplicationContext().getCurrentActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // "1000" is the code treated as a successful upload; any other code goes
                        // to the else branch.
                        if ("1000".equals(mapBean.getCode())) {
                            JSONObject data = (JSONObject) mapBean.getOfType("data");
                            JSONArray path = data.optJSONArray("path");
                            // If path is missing or empty, or its first entry is empty, the
                            // promise resolves status 1 on this branch.
                            if (path != null && path.length() > 0) {
                                String s = path.optString(0);
                                String prefix = data.optString("prefix", "http://s1.cdn.example");
                                if (!TextUtils.isEmpty(s)) {
                                    sentResult(0, prefix + s, promise);
                                    // Returning here keeps the fallback status 1 below from
                                    // resolving the same promise a second time.
                                    return;
                                }
                            }
                            sentResult(1, "", promise);
                        } else {
                            // On a failed code, JS gets status 1 and the user sees the server's
                            // message, or the generic network text when msg is empty.
                            sentResult(1, "", promise);
                            String message = mapBean.getMsg();
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.showShortToast(message);
                            } else {
                                ToastUtil.showShortToast("您的网络好像不给力,请稍候再试");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        sentResult(1, "", promise);
                        throwable.printStackTrace();
                        ToastUtil.showShortToast("您的网络好像不给力,请稍候再试");
                    }
                });
    }


    /**
     * Wraps status and url into a React map; JS receives { status, url }.
     */
    private void sentResult(int status, String uri, Promise promise) {
        WritableMap map = Arguments.createMap();
        map.putInt("status", status);
        map.putString("url", uri);
        promise.resolve(map);
    }

}
