/*
 * Pairs the interfaces for the group-buy goods page. The one named PinTuanPresenter extends
 * BaseView and carries every display callback: goods, price, SKU, coupons, brands, and the
 * loading, error and empty states. It also has accessors for the host activity and the current SKU
 * selection. PinTuanView extends BasePresenter and adds nothing of its own.
 */
package com.pelvolin.ui.pintuan.mvp;

import android.app.Activity;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.ui.goodsdetail.bean.QuestionInfoBean;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.pintuan.PinTuanNearByBean;
import com.pelvolin.ui.pintuan.bean.CoudanLeadBean;
import com.pelvolin.ui.pintuan.bean.PinTuanBuyBtnBean;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;
import com.pelvolin.ui.pintuan.bean.VipInfoBean;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.ArrayList;
import java.util.List;

public interface PinTuanContract {
    interface PinTuanPresenter extends BaseView<PinTuanView> {

        void showQuestion(QuestionInfoBean questionInfoBean);

        void showNearBy(PinTuanNearByBean pinTuanNearByBean);

        void showCoudanLead(CoudanLeadBean coudanLeadBean);

        void showBuyButton(PinTuanBuyBtnBean btn);

        void showGoods(PinTuanGoodsBean goodsBean);

        void showValuation(ValuationInfoBean valuationInfoBean);

        void showVipInfo(VipInfoBean vipInfoBean);

        void showSkuInfo(JPTemaiSkuInfoBean skuInfo);

        void showTitle(String message);

        /**
         * The price, sold and stock values arrive as strings, together with an icon style and a
         * share image.
         */
        void showPriceInfo(String cprice, String oprice, String sold, String tpStock, IconStyle iconStyle,
                                  String shareImage);

        void showBrandList(ArrayList<BrandInfoBean> brandInfos, BrandInfoBean currentSelect);

        void showIconStyles(List<IconStyle> iconStyleList);

        /**
         * Takes the coupons together with their summaries, which are grouped as a list of lists.
         */
        void showCoupons(List<JPTemaiCouponBean> coupons, List<List<JPTemaiCouponSummaryBean>> summaryLists);

        Activity getHostActivity();

        void showToast(String toastText);

        void showLoading();

        void showRequestError(String errorText);

        void hideLoading();

        void onBuyClick();

        void showEmptyView();

        void showContentView();

        /**
         * These two let the caller read the SKU list and the current SKU choice back from the
         * view.
         */
        ArrayList<JPTemaiGoodsSku> getSkuList();

        JPTemaiSkuInfoBean getSelectedSku();
    }

    interface PinTuanView extends BasePresenter {
    }
}
