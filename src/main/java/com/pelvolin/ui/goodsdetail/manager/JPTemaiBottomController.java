/*
 * Requests bottom recommendations for a goods item and, when the response has code "1000" and a
 * non-empty "goods" list, hands that list to the Callback with the intro tips and style. Nothing
 * is requested when show_title is 0. A positive sleepTime delays delivery on the given Handler.
 * cancelTask cancels the task and clears the callback. The delayed Runnable checks that callback
 * again, so a delivery posted before cancelling is dropped.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.os.Handler;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

/**
 * 专题详情加载推荐
 */

public class JPTemaiBottomController {

    Handler handler;

    /**
     * Kept only so cancelTask can cancel the request.
     */
    private MyAsyncTask recommand_requestTask;

    private ActivityRequestCallback recommandCallback;

    Callback mCallback;

    public interface Callback {
        void showBottomRecommand(List<JPGoodsBean> goodsList, String tips, int style);
    }

    public JPTemaiBottomController(Handler handler, Callback callback) {
        mCallback = callback;
        this.handler = handler;
    }

    /**
     * sleepTime is in seconds: 1.5 becomes a 1500 ms delay, and 0 or less delivers at once.
     */
    public void requestRecommand(final String goodsId, int show_title, final double sleepTime, final String introTips, final int goodsintroStyle) {
        if (show_title != 0) {
            recommandCallback = new ActivityRequestCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    // The list is read only when handleCode() returns false; null or empty lists
                    // are dropped.
                    if (!handleCode()) {
                        final List<JPGoodsBean> list = (List<JPGoodsBean>) mapBean.getOfType("goods");
                        if ("1000".equals(code) && mCallback != null && list != null && list.size() > 0) {
                            if (sleepTime > 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCallback != null) {
                                            mCallback.showBottomRecommand(list, introTips, goodsintroStyle);
                                        }
                                    }
                                }, (long) (sleepTime * 1000));
                            } else {
                                if (mCallback != null) {
                                    mCallback.showBottomRecommand(list, introTips, goodsintroStyle);
                                }
                            }
                        }
                    }
                }
            };
            recommand_requestTask = TemaiDetailManager.requestBottomRecommand(goodsId, recommandCallback);
        }
    }


    /**
     * Clearing mCallback also stops deliveries already posted to the Handler, because they
     * null-check it when they run.
     */
    public void cancelTask() {
        if (null != recommand_requestTask) {
            recommand_requestTask.cancel(true);
        }
        mCallback = null;
    }
}
