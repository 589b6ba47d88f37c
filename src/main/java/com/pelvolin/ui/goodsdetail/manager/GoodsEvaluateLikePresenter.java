/*
 * Handles liking a goods review. onLikeClicked updates the view at once, then sends a like request
 * through ValuationLoader. A successful response posts the review id on the default EventBus with
 * the tag "goods_evaluate_liked". setIds must be called before a like, so that evaluateId is set.
 */
package com.pelvolin.ui.goodsdetail.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.pelvolin.ui.goodsdetail.contract.GoodsEvaluateLikeContract;
import com.pelvolin.ui.pintuan.mvp.ValuationLoader;

import org.simple.eventbus.EventBus;

/**
 * 商品评论点赞
 */
public class GoodsEvaluateLikePresenter implements GoodsEvaluateLikeContract.Presenter {
    private BaseCallback responseHandler;
    private MyAsyncTask requestTask;
    private GoodsEvaluateLikeContract.View view;
    private String goodsId;
    private String evaluateId;

    public GoodsEvaluateLikePresenter(GoodsEvaluateLikeContract.View view) {
        this.view = view;
    }

    @Override
    public void setIds(String goodsId, String evaluateId) {
        this.goodsId = goodsId;
        this.evaluateId = evaluateId;
    }

    @Override
    public void onLikeClicked() {
        view.showLiked();
        requestLike(1);
    }


    /**
     * The response handler is built only while it is null, so it keeps the action value from the
     * call that created it. Later calls reuse it until cancelRequest clears it. Each call stores
     * the new task, replacing any earlier one.
     */
    public void requestLike(final int action) {
        if (responseHandler == null) {
            responseHandler = new BaseCallback() {
                @Override
                public void handleResponse(String response, MapBean header) {
                    if (action == 1) {
                        EventBus.getDefault().post(evaluateId, "goods_evaluate_liked");
                    }
                }
            };
        }
        requestTask = ValuationLoader.fetchPraise(evaluateId, action, responseHandler);
    }

    @Override
    public void cancelRequest() {
        responseHandler = null;
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
    }

}
