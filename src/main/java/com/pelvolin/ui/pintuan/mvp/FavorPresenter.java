/*
 * Builds a JPGoodsBean from the goods and selected SKU held by PinTuanGoodsPresenter. It then
 * either looks up the stored favor state or passes the goods to FavorManager as a favor request.
 * FavorManager answers through the FavorCallback methods, and each of them forwards the outcome to
 * the content view's showFavorState. A "login_suc" event carrying the same request code sends the
 * request again.
 */
package com.pelvolin.ui.pintuan.mvp;

import com.base.http.AppEngine;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodsdetail.manager.FavorManager;
import com.pelvolin.ui.goodsdetail.manager.GoodsDetailUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Keeps the favor state of the current goods in sync with the view. It registers on the default
 * EventBus when built, so it receives "login_suc", until destroy unregisters it.
 */
public class FavorPresenter implements FavorManager.FavorCallback {
    private PinTuanGoodsPresenter goodsProvider;

    private FavorManager favorManager;
    private ViewContract.ContentView view;

    public FavorPresenter(ViewContract.ContentView contentView, PinTuanGoodsPresenter presenter) {
        view = contentView;
        goodsProvider = presenter;
        favorManager = FavorManager.newInstance(this);
        EventBus.getDefault().register(this);
    }

    public void destroy() {
        // Must be called when the screen goes away; otherwise the presenter stays registered on
        // the default EventBus and keeps receiving login events.
        EventBus.getDefault().unregister(this);
    }

    public void refreshFavorState() {
        // Nothing happens until the goods provider holds both the goods and the SKU info.
        if (goodsProvider == null || goodsProvider.getGoodsBean() == null || goodsProvider.getSkuInfo() == null) {
            return;
        }
        JPGoodsBean goodsBean = GoodsDetailUtils.convertToGoodsBean(goodsProvider.getGoodsBean(),
                goodsProvider.getSkuInfo());
        // The state is looked up by goods code through FavorUtil using the application context, so
        // no activity is needed for it.
        boolean isFavor = FavorUtil.isGoodsFavor(AppEngine.getApplication(), goodsBean.getGoods_code());
        view.showFavorState(isFavor, goodsBean.getStatus(), goodsBean.getStart_time());
    }

    public void requestFavor() {
        if (goodsProvider == null || goodsProvider.getGoodsBean() == null || goodsProvider.getSkuInfo() == null) {
            return;
        }
        JPGoodsBean goodsBean = GoodsDetailUtils.convertToGoodsBean(goodsProvider.getGoodsBean(),
                goodsProvider.getSkuInfo());
        // This request code must match the one updateCart checks, or a finished login will not
        // resend the request.
        favorManager.requestFavor(view.getHostActivity(), goodsBean, "request_code_favor");
    }

    // retries the favor request after a login started by it
    @Subscriber(tag = "login_suc")
    private void updateCart(String requestCode) {
        if ("request_code_favor".equals(requestCode)) {
            requestFavor();
        }
    }

    @Override
    public void onFavorEnabled(JPGoodsBean cargoDetails) {
        view.showFavorState(true);
    }

    @Override
    public void onFavorDisabled() {
        view.showFavorState(false);
    }

    @Override
    public void onFavorEnabledWithTime(String goodscode, String status, JPGoodsBean goods) {
        // Uses the start time from the returned goods, while the disabled case below passes an
        // empty start time.
        view.showFavorState(true, status, goods.getStart_time());
    }

    @Override
    public void onFavorDisabledWithMessage(String goodscode, String status) {
        view.showFavorState(false, status, "");
    }
}
