/*
 * Declares the contracts for a goods detail screen, split across a presenter, a title bar view and
 * a main content view. Every Presenter method except onBackPressed has a TitleView method with the
 * same signature, and onBackPressed also appears on View, so the presenter mirrors the two views
 * beside it. TitleView covers icon alpha, scrolling, collection state, sharing and countdown text.
 * View covers goods, sku, coupon, advert, photo and time-limited sale display.
 */
package com.pelvolin.ui.goodsdetail.interfaces;

import android.graphics.Bitmap;

import com.pelvolin.ui.goodsdetail.bean.DiscountDetailBean;
import com.pelvolin.ui.goodsdetail.bean.FreePopInfoBean;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvAreaBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.goodsdetail.bean.JPXianshiBean;
import com.pelvolin.ui.goodsdetail.bean.QuestionInfoBean;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.ArrayList;
import java.util.List;

public interface ITemaiDetail {
    /**
     * Exposes title bar operations plus back handling; its two updateTopTimer overloads differ
     * only in whether seconds are passed.
     */
    interface Presenter {
        void showLoading(boolean isShow);

        void changeIconImage(int location, int res, int alpha);

        void changeIconAlphal(int alpha);

        /**
         * Returns nothing, so the int array is the only parameter through which a location can be
         * handed back.
         */
        void getTopbarBottomDividerLocation(int[] location);

        void setBackShareAlpha(int alpha);

        void setTitlebgViewVisb(int visb);

        void onBackPressed();

        /**
         * Carries list positions and counts alongside the vertical scroll offset and the title bar
         * height.
         */
        void onScroll(int firstVisibleItem, int visibleItemCount,
                      int totalItemCount, int scrollY, int titleBarHeight);

        /**
         * The countdown parts arrive as strings, and this overload has no seconds field.
         */
        void updateTopTimer(String days, String hour, String miniute);

        void updateTopTimer(String days, String hour, String minute,
                            String second);
    } 

    interface TitleView {
        void showLoading(boolean isShow);

        void changeIconImage(int location, int res, int alpha);

        void changeIconAlphal(int alpha);

        void getTopbarBottomDividerLocation(int[] location);

        void setBackShareAlpha(int alpha);

        void setTitlebgViewVisb(int visb);

        void showRedDot(int show);

        void setShareData(JPShareViewBean share);

        void onScroll(int firstVisibleItem, int visibleItemCount,
                      int totalItemCount, int scrollY, int titleBarHeight);

        /**
         * showCollection and showUncollection are separate calls, one for each collection state.
         */
        void showCollection();

        void showUncollection();

        void updateTopTimer(String days, String hour, String miniute);

        void updateTopTimer(String days, String hour, String minute,
                            String second);

        /**
         * Receives a numeric time, a type string and the current title bar visibility flag
         * together.
         */
        void displayTimerInTitle(int time, String type, boolean mIsTitleBarShow);
    } 

    interface View {
        /**
         * Rebuilds the content from the goods bean and the sku info; refreshSkuRef takes the same
         * three arguments.
         */
        void refreshAllView(boolean isFresh, JPTemaiGoodsBean mGoodBean,
                            JPTemaiSkuInfoBean ts);

        void updateSkuDiscount(JPTemaiGoodsSku skuinfo);

        void setAdvImageVisb(int visb);

        void hiddenPickupCoupons();

        void showPickupCoupons(ArrayList<BrandInfoBean> lstBrandInfo,
                               BrandInfoBean selectInfo);

        void hiddenRealPhoto();

        void updatePickupCoupons();

        void showXianshiInfo(JPXianshiBean mTemaiXianshiBean);

        void showRemindNOGoods();

        void showAdvArea(JPTemaiAdvAreaBean mTemaiAdvAreaBean);

        void onBackPressed();

        void showPinTuan(JPXianshiBean XsT);

        void showToast(String msg);

        void loadAdvAreaImageSuc(Bitmap bitmap);

        /**
         * showViewLayer, setViewLayer and hideViewLayer each take an int layer code.
         */
        void showViewLayer(int layer);

        void setViewLayer(int layer);

        void showAskEverybodyView(QuestionInfoBean questionBean);

        /**
         * Coupons come with a nested list of summaries, a list of lists beside the flat coupon
         * list.
         */
        void showCouponInfo(List<JPTemaiCouponBean> couponList, List<List<JPTemaiCouponSummaryBean>> couponSummayList);

        void showSkuDis(String skuSelectStr);

        void addShoppingCarSuc(String msg);

        void setAdvImageViewTag(JPTemaiAdvBean mTemaiAdvBean);

        void setActivityConfig(JPTemaiGoodsBean mGoodBean, DiscountDetailBean discountDetailBean);

        void updateSkuDis();

        void saleLoadFail();

        void saleLoadSuc(Bitmap mCacheBitmap);

        /**
         * Receives the loaded bitmap together with the screen width and the advert image view's
         * width.
         */
        void advImageLoadReady(Bitmap bmp, int screenWidth, int advAreaImageViewW);

        void updateSkuInfo(String saleMoney, String stock, String saleInfo);

        void updateXianshiPrice(String saleMoney);

        void updateSkuSelectedStr(String selectedStr);

        /**
         * Five separate strings carry the countdown, from a leading tempi part down to seconds.
         */
        void updateLimitTimeDownTime(String tempi, String day2,
                                     String hour, String minute, String second);

        void refreshSkuRef(boolean isFresh, JPTemaiGoodsBean goodBean,
                           JPTemaiSkuInfoBean skuInfo);

        void hideViewLayer(int layer);

        void showRealPhoto(RealPhotoBean realPhotoBean);

        void updateIconLabel(IconStyle uStyle, FreePopInfoBean popInfo);

        void refreshPopView(JPTemaiGoodsBean goodBean);

        void xianshiGroupVisib(int visible);
    }
}
