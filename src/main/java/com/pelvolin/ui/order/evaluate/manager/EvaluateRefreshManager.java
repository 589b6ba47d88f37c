/*
 * Relays events between the evaluation screens through the default simple EventBus. Each post
 * method sends its payload under one fixed tag, so only subscribers registered for that tag
 * receive it. A receiver must call register before the events it needs are posted and unregister
 * when it goes away. The single shared instance keeps no other state.
 */
package com.pelvolin.ui.order.evaluate.manager;

import android.content.Context;

import com.pelvolin.ui.order.evaluate.bean.EvaluateMessage;

import org.simple.eventbus.EventBus;

public class EvaluateRefreshManager {

    private static EvaluateRefreshManager manager;

    public static EvaluateRefreshManager getInstance() {
        // Creates the shared instance lazily on the first call.
        if (manager == null) {
            manager = new EvaluateRefreshManager();
        }
        return manager;
    }

    // 更新图片列表
    public static final String UPDATE_EVALUATE_IMAGE_TAG="updateEvaluateImage";


    public void updateEvalueateImage(EvaluateMessage msg) {
        EventBus.getDefault().post(msg, UPDATE_EVALUATE_IMAGE_TAG);
    }

    public static final String UPLOAD_EVALUATE_IMAGE_TAG="uploadEvaluateImage";

    public void uploadEvalueateImage(EvaluateMessage msg) {
        EventBus.getDefault().post(msg, UPLOAD_EVALUATE_IMAGE_TAG);
    }

    // 更新图片列表
    public static final String UPDATE_PHOTO_LIST_ACTIVITY_TAG =
            "updatePhotoListActivity";

    public void updatePhotoListActivity() {
        // The payload is only a marker string, so receivers react to the tag alone.
        EventBus.getDefault().post("updatePhotoListActivity",
                UPDATE_PHOTO_LIST_ACTIVITY_TAG);
    }

    // 关闭图片列表页
    public static final String FINISH_PHOTO_LIST_ACTIVITY_TAG =
            "finishPhotoListActivity";

    public void finishPhotoListActivity() {
        // As above, the string payload carries no data; only the tag matters.
        EventBus.getDefault().post("finishPhotoListActivity",
                FINISH_PHOTO_LIST_ACTIVITY_TAG);
    }



    public void register(Context target) {
        EventBus.getDefault().register(target);
    }

    public void unregister(Context target) {
        EventBus.getDefault().unregister(target);
    }
}
