/*
 * Loads exchange details for one goods/SKU and submits the exchange. Results are delivered to an
 * ExchangeConfirmView. Both requests send a one-item list with quantity "1", are bound to the
 * view's lifecycle, and put the content layout into loading, error or success state from the
 * response. The address bean from the last successful load is cached, and the address view later
 * calls back through the OrderConfirmPresenterInf methods to change its selection.
 */
package com.pelvolin.ui.goldcoin.gui;

import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.goldcoin.bean.ExchangeAddressBean;
import com.pelvolin.ui.goldcoin.bean.ExchangeConfirmRequestBean;
import com.pelvolin.ui.goldcoin.bean.ExchangeGoodsBean;
import com.pelvolin.ui.goldcoin.net.ExchangeApi;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ExchangeConfirmPresenter implements ExchangeConfirmContract.ExchangeAddressPresenter {
    private final ExchangeConfirmContract.ExchangeConfirmView view;
    /**
     * Set only by a successful load. doLoadData dereferences it, so it must not be called before a
     * load has returned code "1000".
     */
    private ExchangeAddressBean deliverAddress;

    ExchangeConfirmPresenter(ExchangeConfirmContract.ExchangeConfirmView v) {
        this.view = v;
    }

    /**
     * 兑换金币使用{@link JPMallDeliverAddressActivity} 该函数仅作OrderConfirmPresenterInf的实现，无实际使用
     */
    @Override
    public void setBottomAddTips(JPDeliverInfo jpDeliverInfo) {
        //do nothing
    }

    @Override
    public void clickNoAddressView() {
        // Opens the address picker from the host activity.
        // ExchangeConfirmActivity.onActivityResult accepts only resultCode 9, the same value given
        // here.
        JPMallDeliverAddressActivity.startDeliverAddressAct(this.view.getDependType(),
                1, false, null, 1, 9, 0);
    }

    @Override
    public void doLoadData(boolean isRefresh, String id, boolean defaultSelect) {
        LogUtils.logWarning("dev", "doLoadData:" + id);
        // Updates the selected id on the cached bean and pushes it back through the view. No
        // network request is made.
        deliverAddress.selectedId = id;
        view.showAddress(deliverAddress, this);
    }

    @Override
    public String getAddId(JPDeliverInfo info) {
        // Returns "" for a null info and for an empty id, so callers never receive null.
        return info != null && !TextUtils.isEmpty(info.getId()) ? info.getId() : "";
    }

    /**
     * 兑换金币使用{@link JPMallDeliverAddressActivity} 该函数仅作OrderConfirmPresenterInf的实现，无实际使用
     */
    @Override
    public boolean isOpenPurse() {
        return false;
    }

    public void loadExchangeInfo(final String goodsId, final String skuId, boolean showLoading) {
        if (showLoading) {
            // A first load or retry switches the whole content to layer 0. A silent reload only
            // overlays layer 0, and handleResponse hides that overlay again.
            view.setNowContentViewLayer(0);
        } else {
            view.getContentLayout().showLayer(0);
        }
        List<ExchangeConfirmRequestBean> list = new ArrayList<>();
        ExchangeConfirmRequestBean bean = new ExchangeConfirmRequestBean();
        bean.goods_id = goodsId;
        bean.sku_id = skuId;
        // Exchanges always use a single-item list with quantity "1"; submitExchange builds the
        // same list.
        bean.num = "1";
        list.add(bean);
        postExchangeRequest(list);
    }

    private void postExchangeRequest(List<ExchangeConfirmRequestBean> list) {
        ExchangeApi.getInstance()
                .exchange(list)
                .compose(RxTransformers.bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleResponse(mapBean);
                    }

                    public void handleResponse(MapBean mapBean) {
                        // The overlay from a silent reload is removed before any branch.
                        view.getContentLayout().hideLayer(0);
                        // A true result means the HTTP status was handled as a layout failure, so
                        // only the network toast is shown and the body is not read.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                        } else {
                            // "1000" is the success code. Any other code shows the server message
                            // both as a toast and in the error layer.
                            if ("1000".equals(mapBean.getCode())) {
                                view.setNowContentViewLayer(1);
                                String isVirtualGoods = (String) mapBean.get("isvirtualgoods");
                                ExchangeGoodsBean goodsBean = (ExchangeGoodsBean) mapBean.get("goodsBean");
                                deliverAddress = (ExchangeAddressBean) mapBean.get("addressBean");
                                //购买商品。非购物车状态
                                deliverAddress.isHtCart = 0;
                                view.showExchangeInfo(isVirtualGoods, goodsBean, deliverAddress);
                            } else {
                                ToastUtil.showShortToast(mapBean.getMsg());
                                view.getContentLayout().showError(mapBean.getCode(), mapBean.getMsg());
                            }
                        }
                    }
                });
    }

    public void submitExchange(String goodsId, String skuId, String addressId, String defultId, String telephone) {
        // Shows the overlay while submitting; handleResponse hides it before any branch runs.
        view.getContentLayout().showLayer(0);
        List<ExchangeConfirmRequestBean> list = new ArrayList<>();
        ExchangeConfirmRequestBean bean = new ExchangeConfirmRequestBean();
        bean.goods_id = goodsId;
        bean.sku_id = skuId;
        bean.num = "1";
        list.add(bean);
        ExchangeApi.getInstance()
                .exchange(list, addressId, defultId, telephone)
                .compose(RxTransformers.bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleResponse(mapBean);
                    }

                    public void handleResponse(MapBean mapBean) {
                        view.getContentLayout().hideLayer(0);
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                        } else {
                            if ("1000".equals(mapBean.getCode())) {
                                // On success the view is told first, so it can navigate and
                                // finish, and then the server message is shown as a toast.
                                view.onExchangeSuccess();
                                ToastUtil.showShortToast(mapBean.getMsg());
                            } else {
                                ToastUtil.showShortToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }
}
