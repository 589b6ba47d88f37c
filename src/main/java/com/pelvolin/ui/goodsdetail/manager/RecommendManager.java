package com.pelvolin.ui.goodsdetail.manager;

import android.os.Handler;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

/**
 * The recommended goods under a goods page, for the group-buy page: JPTemaiBottomController's
 * request under the names that page uses; the goods go to its RecommendCallback.
 */
public class RecommendManager extends JPTemaiBottomController {

    public interface RecommendCallback {
        void showGoodsList(List<JPGoodsBean> goodsList, String title, int scrollTime);
    }

    public RecommendManager(Handler handler, final RecommendCallback callback) {
        super(handler, new Callback() {
            @Override
            public void showBottomRecommand(List<JPGoodsBean> goodsList, String tips, int style) {
                callback.showGoodsList(goodsList, tips, style);
            }
        });
    }

    public void loadRecommend(String goodsId, int requestRec, double sleepTime, String introTips, int goodsintroStyle) {
        requestRecommand(goodsId, requestRec, sleepTime, introTips, goodsintroStyle);
    }

    public void release() {
        cancelTask();
    }
}
