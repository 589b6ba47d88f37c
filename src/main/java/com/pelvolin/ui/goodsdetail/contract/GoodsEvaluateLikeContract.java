package com.pelvolin.ui.goodsdetail.contract;

/** Liking a goods evaluation: the view shows the like, the presenter sends it. */
public interface GoodsEvaluateLikeContract {

    interface View {
        void showLiked();
    }

    interface Presenter {
        /** The goods and the evaluation the like belongs to. */
        void setIds(String goodsId, String evaluateId);

        void onLikeClicked();

        void cancelRequest();
    }
}
