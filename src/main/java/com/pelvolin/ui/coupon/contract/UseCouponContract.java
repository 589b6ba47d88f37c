package com.pelvolin.ui.coupon.contract;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.coupon.view.ActivationCouponLayout;

import java.util.List;
import java.util.Map;

/**
 * The coupon choice of an order: one screen (UseCouponActivity) with a list of the coupons the
 * order can use and one of those it cannot, sharing one presenter.
 */
public class UseCouponContract {

    public interface UseCouponView extends BaseView<UseCouponPresenterApi> {

        /** Shows the first-time tip for a few seconds. */
        void showLoading();

        void setFavourablePrice(String price);

        /** The confirm button's text, given the number of coupons chosen. */
        void setConfirmText(String text);

        /** The code exchange's outcome: true closes the exchange panel, false shows the text. */
        void toggleActivation(boolean show, String text);

        void showToast(String message);

        void hideBottomLayout();

        void showBottomLayout();
    }

    public interface UseCouponListView extends BaseView<UseCouponPresenterApi> {

        void setEmptyText(String tips);

        /** The coupons of the list and the codes chosen (comma separated). */
        void showCoupons(List<CouponBean> couponBeans, String selectedCouponCodes);

        void showNotice(Map<String, String> notice);

        void hideNotice();

        String getSelectedCodes();

        String getSelectedCount();
    }

    public interface UseCouponPresenterApi extends BasePresenter, ActivationCouponLayout.ActivationCouponLayoutListener {

        void setAvailableView(UseCouponListView availableView);

        void setUnavailableView(UseCouponListView unavailableView);

        /** Asks again for the coupons the order can use with the codes chosen now. */
        void requestCoupons();

        /** A chosen coupon was unchosen: the order is asked again without a coupon. */
        void onCouponUnselected();

        /** The codes chosen, comma separated. */
        String getSelectedCouponCodes();

        /** Cancels the requests still running. */
        void destroy();
    }
}
