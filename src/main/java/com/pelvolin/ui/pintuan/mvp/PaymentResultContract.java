package com.pelvolin.ui.pintuan.mvp;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.pintuan.bean.PayOrderBean;
import com.pelvolin.ui.share.bean.JPShareViewBean;

import java.util.List;

public class PaymentResultContract {

    /**
     * The view is driven by PintuanListPresenter. showDetail and showGoods fill the first page,
     * and appendGoods adds each later page.
     */
    public interface PaymentResultView extends BaseView<Presenter> {
        void showNoMore();

        void showShare(JPShareViewBean bean);

        void showGoods(List<PayOrderBean.TuanItem> tuanList);

        void showDetail(PayOrderBean bean);

        void showHasMore();

        void appendGoods(List<PayOrderBean.TuanItem> tuanList);

        /**
         * Called at most once per presenter, even across refreshes.
         */
        void showDetailOnce(PayOrderBean data);
    }

    public interface Presenter extends BasePresenter {

        void refresh();

        void loadMore();

        void cancel();

        void share();

        /**
         * Returns false when there was no URL to open, so the caller can fall back.
         */
        boolean handleJump();
    }
}
