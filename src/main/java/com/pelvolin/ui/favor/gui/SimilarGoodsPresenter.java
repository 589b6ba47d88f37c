/*
 * Loads similar goods for one goods id and hands the result to the view, so setGoodsId must come
 * before start. getData builds one LayoutCallback on first use and reuses it for later calls. A
 * request goes out only when the previous task has finished, and calls made while one is running
 * are dropped. When the response has recommend_goods, the goods, recommend_goods and
 * guesslike_goods lists are joined for setViewData. Failing that, the first goods plus
 * guesslike_goods go to setSimilarData, and with neither the error layout is shown.
 */
package com.pelvolin.ui.favor.gui;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相似商品列表Presenter
 */
public class SimilarGoodsPresenter implements SimilarContract.Presenter {


    private LayoutCallback mCallback;
    private MyAsyncTask mTask;
    private SimilarContract.IView mIView;
    private String goods_id;

    public SimilarGoodsPresenter(SimilarContract.IView mIView) {
        this.mIView = mIView;
    }


    @Override
    public void start() {
        getData(true);
    }

    @Override
    public void setGoodsId(String goods_id) {
        this.goods_id = goods_id;
    }

    @Override
    public void getData(boolean showLoading) {
        if(TextUtils.isEmpty(goods_id)){
            ToastUtil.showShortToast("参数错误，请稍后重试");
            return;
        }

        if (mCallback == null) {
            // The callback is bound to the content layout returned by getContent on the first
            // call.
            mCallback = new LayoutCallback(mIView.getContent()) {

                @Override
                public void handleResponse(String response, MapBean resultMap) {
                    mIView.refreshComplete();
                    // When handleCode takes over the response, the method returns before the
                    // shopping-bag update at the end.
                    if (handleCode()) {
                        return;
                    }
                    if (resultMap.isCodeSuccess()) {
                        List<JPGoodsBean> list = (List<JPGoodsBean>) resultMap.getOfType("goods");
                        List<JPGoodsBean> recommendItems = (List<JPGoodsBean>) resultMap.getOfType("recommend_goods");
                        List<JPGoodsBean> guesslike_goods = (List<JPGoodsBean>) resultMap.getOfType("guesslike_goods");
                        if (recommendItems != null && recommendItems.size() > 0) {
                            iContentLayout.setViewLayer(1);
                            // For example, no goods, 3 recommended and 2 guess-like items give a
                            // list of 5, with the recommended items first.
                            if (list == null) {
                                list = new ArrayList<JPGoodsBean>();
                            }
                            list.addAll(recommendItems);
                            if (guesslike_goods != null && guesslike_goods.size() > 0) {
                                list.addAll(guesslike_goods);
                            }
                            mIView.setViewData(list);
                        } else if (list != null && list.size() > 0) {
                            // Only the first goods item is used as the header; guesslike_goods may
                            // be null, which the view treats as an empty page.
                            mIView.setSimilarData(list.get(0), guesslike_goods);
                        } else {
                            handleError();
                        }

                    } else {
                        handleError();
                    }
                    mIView.showShoppingBag(FavorPresenter.shoppingBagHasSku());
                }
            };
        }
        if (MyAsyncTask.isFinish(mTask)) {
            if(showLoading){
                // Pull-to-refresh passes false, so the layer is not switched back to loading and
                // the current list stays on screen.
                mIView.getContent().setViewLayer(0);
            }
            mTask = FavorManager.requestFavoriteRecommend(goods_id,mCallback);
        }

    }
}
