/*
 * Declares the display contract for the group-buy goods page as two nested interfaces. Presenter,
 * built on BaseView over View2, receives loaded data to render: recommended and liked goods,
 * nearby groups, vip info, goods detail, group lists, coupons and blocks. View2, built on
 * BasePresenter, exposes loading and progress control, navigation, messages, and getters for the
 * sku panel, the selected goods and the request source.
 */
package com.pelvolin.ui.pintuan.mvp;

import android.content.Context;
import android.content.Intent;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.pintuan.PinTuanNearByBean;
import com.pelvolin.ui.pintuan.bean.GroupDetailBean;
import com.pelvolin.ui.pintuan.bean.PtListBean;
import com.pelvolin.ui.pintuan.bean.VipInfoBean;
import com.pelvolin.ui.sku.view.SkuSelectorView;

import java.util.List;

public interface PinTuanContract2 {
    interface Presenter extends BaseView<View2> {
        void showProgress();

        void showRecommendGoods(List<JPGoodsBean> mList);

        /**
         * 附近拼单
         */
        void showNearBy(PinTuanNearByBean pinTuanNearByBean);

        void showVipInfo(VipInfoBean vipInfoBean);

        /**
         * 商品详情
         */
        void showGoodsInfo(GroupDetailBean groupDetailBean);

        /**
         * 拼团列表
         *
         * @param couponsId
         * @param mList
         */
        void showPtList(String couponsId, List<PtListBean> mList);

        /**
         * 优惠券列表
         */
        void showCoupons(List<JPTemaiCouponBean> mList, List<List<JPTemaiCouponSummaryBean>> mSummaryList);

        Context getContext2();

        /**
         * Like showPtList, this takes a coupons id next to the list it renders.
         */
        void showGoodsList(String couponsId, List<JPGoodsBean> mList);

        void showBlocks(List<MultiBlockBean> data);

        void showLikeGoods(List<JPGoodsBean> mList);
    }

    interface View2 extends BasePresenter {
        void showLoading();

        void startIntent(Intent intent);

        void showMessage(String text);

        void setLoadingVisible(boolean show);

        void onRefreshComplete();

        void updateContent();

        void hideProgress();

        void showPopup();

        SkuSelectorView getSkuView();

        GroupDetailBean getGoodsInfo();

        /**
         * getSkuList and getSkuInfo return the sku data as plain strings, unlike the bean types
         * used elsewhere in the contract.
         */
        String getSkuList();

        String getSkuInfo();

        String getRequestSource();
    }
}
