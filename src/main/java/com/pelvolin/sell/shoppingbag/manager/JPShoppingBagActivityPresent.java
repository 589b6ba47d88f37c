/*
 * Presenter for the shopping bag screen that turns the activity's clicks into ShoppingBagManager
 * requests and pushes the results back through IShoppingBagView. Each network call sets the view
 * to its loading layer (0), subscribes to the manager's MapBean observable, and restores a content
 * layer in the callback. Every subscription is bound to the activity's DESTROY event, so callbacks
 * never run after the screen is destroyed. On server code "1000", add, modify and delete post a
 * Boolean on the manager's event bus instead of updating the view directly, and the activity-over
 * dialog posts the same way on confirm. Static helpers build the implicit intent that opens this
 * screen.
 */
package com.pelvolin.sell.shoppingbag.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.sell.JPNewOrderConfirmActivity;
import com.pelvolin.sell.JPTemaiAddDeliveryAddressActivity;
import com.pelvolin.sell.JPTemaiDetailActivity;
import com.pelvolin.sell.R;
import com.pelvolin.sell.adapter.JPExpireGoodsAdapter;
import com.pelvolin.sell.bean.JPCoupon;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.sell.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.sell.shoppingbag.view.IShoppingBagView;
import com.pelvolin.sell.shoppingbag.view.SellShoppingBagItemView;
import com.pelvolin.sell.util.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.SellDialogUtils;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.util.BaseAliBaiChuanUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class JPShoppingBagActivityPresent {

    /**
     * Receives all visual updates; the presenter itself holds no list state beyond what the
     * manager caches.
     */
    private IShoppingBagView mIShoppingBagView;
    /**
     * The concrete activity is needed, not just a Context, because bindUntilEvent and finish() are
     * called on it.
     */
    private JPNewShoppingBagActivity mContext;
    private ShoppingBagManager mShoppingBagManager;
    /**
     * Item view of the last increment request, kept so that a "2004" reply to modifCount can reach
     * setAddButtonEnable; only the increment path assigns it.
     */
    private SellShoppingBagItemView sellShoppingBagItemView;

    public JPShoppingBagActivityPresent(JPNewShoppingBagActivity mContext, IShoppingBagView mIShoppingBagView) {

        this.mIShoppingBagView = mIShoppingBagView;
        this.mContext = mContext;
        // Singleton shared with other screens, so the cached bag read by getmJpShoppingBag() is
        // the manager's current copy, not one owned here.
        mShoppingBagManager = ShoppingBagManager.getInstance();
    }

    /**
     * 启动购物车页面
     */
    public static void startShoppingBagAct(boolean reset) {
        // Implicit action intent; setPackage below limits resolution to this app's own package.
        Intent intent = new Intent("com.pelvolin.ui.action.JPNewShoppingBagActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity; CLEAR_TOP reuses an existing shopping bag screen by removing the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("reset", reset);
        intent.setPackage(AppEngine.getApplication().getPackageName());
        AppEngine.getApplication().startActivity(intent);
    }

    /**
     * 获取Activity启动Intent
     */
    public static Intent getShoppingBagActIntent(int push_noti, String source) {

        Intent intent = new Intent("com.pelvolin.ui.action.JPNewShoppingBagActivity");
        // Only push entries (non-zero push_noti) get NEW_TASK and the push_noti/source extras; a
        // zero value returns a plain intent for in-app starts.
        if (push_noti != 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        intent.setPackage(AppEngine.getApplication().getPackageName());
        return intent;
    }

    /**
     * 返回时判断，由推送进入则回到主页
     *
     * @param push_noti
     */
    public void goBack(int push_noti) {
        // A positive push_noti means the screen was opened from a push with no app screen beneath
        // it, so the main activity is opened to give the user somewhere to land.
        if (push_noti > 0) {
            Controller.startActivity("com.pelvolin.ui.action.JPMainActivity");
        }
    }

    /**
     * 检查淘宝购物车状态
     */
    public void checkNeedShowTaobaoCart() {
        // Whether the Taobao cart entry is shown comes from the Utils setting and is applied to
        // the view as is.
        mIShoppingBagView.setTaoBaoCarState(Utils.getInstance().getTaobaoCart(mContext));
    }

    /**
     * 淘宝购物车点击事件
     *
     * @param mActivity
     */
    public void clickTaoBaoCartEvent(Activity mActivity, @NonNull String source) {
        // 跳转淘宝客户端购物车，或者H5页
        BaseAliBaiChuanUtils.getInstance().startNativeOrCart(mActivity);
        // The statistic is sent right after the cart is launched, whichever target (native client
        // or H5 page) was opened.
        JPStatistical.getInstance().actionStatist(mActivity, "click_temai_shoppingbag_taobao", "", source);
    }

    /**
     * 点击商品进入商品详情
     *
     * @param bean
     */
    public void clickToJumpDetail(JPShoppingBagGoods bean) {
        // Only the goods id is passed, so the detail page opens on the product rather than on the
        // SKU in the bag.
        JPTemaiDetailActivity.startTemaiDetailAct(mContext, bean.getGoods_id());
    }

    /**
     * 已失效点击，重新加入购物车
     *
     * @param bean
     */
    public void clickStateButton(JPShoppingBagGoods bean) {
        if (bean == null)
            return;
        int status = bean.getGoods_status();
        // Only status 2 triggers a re-add; other statuses make this click a no-op. The item is
        // re-added with quantity 1, whatever its old count was.
        if (status == 2) {
            addToShoppingBag(bean.getGoods_id(), bean.getSku_id(), 1);

            // The cached bag is read before the asynchronous add finishes, so cart_sku reflects
            // the bag before the re-add: 0 logs the "empty bag" rejoin event.
            if (mShoppingBagManager.getmJpShoppingBag() != null) {
                if (mShoppingBagManager.getmJpShoppingBag().getCart_sku() == 0) {
                    JPStatistical.getInstance().actionStatist(mContext, "click_temai_shoppingbagempty_rejoin", bean.getSku_id(), "");
                } else {
                    JPStatistical.getInstance().actionStatist(mContext, "click_temai_shoppingbag_rejoin", bean.getSku_id(), "");
                }
            }
        }
    }

    /**
     * 添加或者减少货物数量
     *
     * @param isAdd     ture 加；false 减
     * @param sellShoppingBagItemView
     */
    public void clickAddOrDownCount(SellShoppingBagItemView sellShoppingBagItemView, boolean isAdd, final JPShoppingBagGoods bean) {
        // The new quantity is computed on the client from the item's current count and sent as an
        // absolute value, e.g. num 3 becomes 4 on add or 2 on cut.
        if (isAdd) {
            this.sellShoppingBagItemView = sellShoppingBagItemView;
            modifCount(bean.getGoods_id(), bean.getSku_id(), bean.getNum() + 1);
            JPStatistical.getInstance().actionStatist(mContext, "click_temai_shoppingbag_add", bean.getSku_id(), "");
        } else {
            // Decrement is skipped at a count of 1, so this path never sends a quantity below 1;
            // the cut statistic is still logged even when no request is made.
            if (bean.getNum() >= 2) {
                modifCount(bean.getGoods_id(), bean.getSku_id(), bean.getNum() - 1);
            }
            JPStatistical.getInstance().actionStatist(mContext, "click_temai_shoppingbag_cut", bean.getSku_id(), "");
        }
    }

    /**
     * 商品数量修改
     *
     * @param goodsId
     * @param skuId
     * @param num
     */
    private void modifCount(String goodsId, String skuId, int num) {
        // Layer 0 shows the loading view until the callback switches back to layer 1.
        mIShoppingBagView.setNowContentViewLayer(0);
        mShoppingBagManager.modifyCount(goodsId, skuId, num).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setNowContentViewLayer(1);

                        // The server message is toasted only when handleHttpCodeShowToast returns
                        // false; otherwise the helper has already shown "操作失败！" or its own network
                        // message.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mContext, "操作失败！", mapBean.getHttpCode())) {
                            Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                            if (mapBean.getCode().equals("1000")) {
                                // false is posted on the event bus after a successful change; the
                                // Boolean is the only payload, and the list is not updated here.
                                mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, false);
                            }
                        }

                        // Checked outside the HTTP branch, so a "2004" code re-enables the stored
                        // item view's add button on any HTTP result; nothing happens if no
                        // increment has stored a view yet.
                        if (mapBean.getCode().equals("2004")) {
                            if(sellShoppingBagItemView != null)
                                mIShoppingBagView.setAddButtonEnable(sellShoppingBagItemView);
                        }
                    }
                });
    }

    /**
     * The SKU list for the statistic is built before any null check; getSkuStr returns "" for a
     * null bag.
     */
    public void clickGoToPay(String source,JPShoppingBag mJpShoppingBag) {
        JPStatistical.getInstance().actionStatist(mContext, "click_temai_shoppingbag_settle", getSkuStr(mJpShoppingBag), source);
        // Without a bag or coupon the coupon code goes out as "", and activity ids fall back to ""
        // only when the bag itself is null.
        if (mJpShoppingBag != null && mJpShoppingBag.getCoupon() != null) {
            checkGoods(mJpShoppingBag.getCoupon().getCoupon_code(), mJpShoppingBag.getActivity_ids());
        } else {
            checkGoods("", mJpShoppingBag == null ? "" : mJpShoppingBag.getActivity_ids());
        }
    }

    /**
     * 去结算
     *
     * @param couponCode
     */
    private void checkGoods(String couponCode, String activity_ids) {
        // Settlement is validated on the server first; the order page is only opened from the
        // callback when the goods pass.
        mIShoppingBagView.setNowContentViewLayer(0);
        mShoppingBagManager.checkGoodsFromShoppingBag(couponCode,activity_ids).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setNowContentViewLayer(1);

                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mContext, mContext.getString(R.string.data_error2), mapBean.getHttpCode())) {
                            // Inside a "1000" reply, msg_code selects the outcome, in this order:
                            // 3 with a non-empty list shows the stock dialog without a delete
                            // toast, 2 with a non-empty list shows it with one, 4 shows the
                            // activity-over dialog. Anything else, including 3 or 2 with an empty
                            // list, proceeds to checkout.
                            if ("1000".equals(mapBean.getCode())) {
                                int msg_code = (Integer) mapBean.get("msg_code");
                                List<JPShoppingBagGoods> goodsList = (List<JPShoppingBagGoods>) mapBean.get("data");
                                //2失效 3库存不足 4活动失效   1正常
                                if (msg_code == 3 && !Utils.getInstance().isEmpty(goodsList)) {
                                    showDialog(mContext, goodsList, false);
                                } else if (msg_code == 2 && !Utils.getInstance().isEmpty(goodsList)) {
                                    showDialog(mContext, goodsList, true);
                                } else if (msg_code == 4) {
                                    showActivityOverDialog(mContext, mapBean.getMsg());
                                } else {
                                    // The coupon for checkout is taken from the manager's
                                    // getmJpGoodsSkuIncrease(), not from the couponCode sent with
                                    // this request.
                                    JPCoupon jpCoupon = mShoppingBagManager.getmJpGoodsSkuIncrease().getCoupon();
                                    // Logged-in users go to order confirmation; guests are sent to
                                    // add a delivery address instead.
                                    if (UserPrefs.getInstance(mContext).isLogin()) {
                                        JPNewOrderConfirmActivity.startOrderConfirmAct(mContext, jpCoupon == null ? "" : jpCoupon.getCoupon_code(), "0");
                                    } else {
                                        JPTemaiAddDeliveryAddressActivity.startTemaiAddDeliveryAddressAct(mContext);
                                    }

                                }

                            } else {
                                // Non-"1000" replies only toast the server message and leave the
                                // user on the bag screen.
                                Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                            }
                        }

                    }
                });
    }

    /**
     * 删除选中的商品 单个删除
     */
    public void clickDeleteButton(boolean isShowToast, int type, JPShoppingBagGoods mJpShoppingBagGoods) {

        // The single item is wrapped in a list because the manager's delete string builder and the
        // delete dialog both take lists.
        ArrayList<JPShoppingBagGoods> lists = new ArrayList<JPShoppingBagGoods>();
        lists.add(mJpShoppingBagGoods);
        // 只有有效商品的删除才弹出提示
        if (!mJpShoppingBagGoods.isHistory()) {
            showDelGoodsDialog(mContext, type, lists);
        } else {
            deleteGoods(true, mShoppingBagManager.getStrFromDeleteGoods(lists), "" + type);
        }

        // Reads the cached bag before the delete completes, so an empty-bag event means the bag
        // had no valid SKUs when the user tapped.
        if (mShoppingBagManager.getmJpShoppingBag().getCart_sku() == 0) {
            JPStatistical.getInstance().actionStatist(mContext, "click_temai_shoppingbagempty_del", mJpShoppingBagGoods.getSku_id(), "");
        } else {
            JPStatistical.getInstance().actionStatist(mContext, "click_temai_shoppingbag_del", mJpShoppingBagGoods.getSku_id(), "");
        }
    }

    /**
     * 删除指定说商品
     *
     * @param isShowToast
     * @param skuStr
     * @param ids
     */
    public void deleteGoods(boolean isShowToast, String skuStr, String ids) {
        // ids carries the delete type as a string (e.g. "1" from the expired-goods dialog), passed
        // to the manager as is.
        mIShoppingBagView.setNowContentViewLayer(0);
        mShoppingBagManager.deleteFromShopingBag(skuStr, ids).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setNowContentViewLayer(1);

                        // HTTP failures are toasted only if isShowToast is true, but the method
                        // still reports the error, so the success steps below are skipped either
                        // way.
                        if (!handleHttpCodeNotContentLayout(isShowToast, "删除失败", mapBean)) {
                            if (mapBean.getCode().equals("1000")) {
                                // Posted whenever the code is "1000", even if the toast is
                                // suppressed, so the bag refreshes after silent deletes too.
                                mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, false);
                            }
                            if (isShowToast) {
                                Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                            }
                        }
                    }
                });
    }



    /**
     * 逛一逛按键
     */
    public void clickBlankGoButton(String source,JPShoppingBag mJpShoppingBag) {
        // fromWhere 1 and isFirstTab true are read by the main activity to choose the tab it opens
        // on.
        Intent intent = new Intent("com.pelvolin.ui.action.JPMainActivity");
        intent.putExtra("fromWhere", 1);
        intent.putExtra("isFirstTab", true);
        Controller.startActivity(intent);

        JPStatistical.getInstance().actionStatist(mContext, "click_temai_shoppingbagempty_today", getSkuStr(mJpShoppingBag), source);

        // The bag screen is closed so Back from the main screen does not return to an empty bag.
        mContext.finish();
    }

    /**
     * 历史浏览按键
     */
    public void clickBlankGoHistoryButton(String source,JPShoppingBag mJpShoppingBag) {
        // The bag screen stays open here, unlike the go-shopping button, so Back returns to it.
        Controller.startActivity("com.pelvolin.ui.action.JPBrowsRecordListActivity");
        JPStatistical.getInstance().actionStatist(mContext, "click_temai_shoppingbagempty_scan", getSkuStr(mJpShoppingBag), source);
    }

    /**
     * 点击优惠券
     */
    public void clickCouponButton(JPCoupon mCoupon) {
        // A coupon with an empty code is treated like no coupon, and the coupon page opens with
        // "".
        if (mCoupon != null && !TextUtils.isEmpty(mCoupon.getCoupon_code())) {
            CanUseActivityPresenter.startCouponActivity(mContext, mCoupon.getCoupon_code());
        } else {
            CanUseActivityPresenter.startCouponActivity(mContext, "");
        }
    }

    /**
     * 加入购物车
     */
    public void addToShoppingBag(String goodsId, String skuId, int num) {
        // Also used by clickStateButton for re-adds; the callback is the same for both callers.
        mIShoppingBagView.setNowContentViewLayer(0);
        mShoppingBagManager.addToShopingBag(goodsId, skuId, num).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setNowContentViewLayer(1);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mContext, "加入失败", mapBean.getHttpCode())) {
                            Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                            if (mapBean.getCode().equals("1000")) {
                                // true is posted here, while modify and delete post false, so bus
                                // subscribers can tell an add from other changes.
                                mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, true);
                            }
                        }

                    }
                });
    }

    /**
     * Convenience overload that always shows the loading layer.
     */
    public void getShoppingBagData(Context context,boolean isResrt, String couponCode, String cancelCoupon) {
        getShoppingBagData(context,true,isResrt,couponCode,cancelCoupon);
    }
    public void getShoppingBagData(Context context,boolean isShowLoadingView,boolean isResrt, String couponCode, String cancelCoupon) {
        // Passing false lets a refresh run without covering the current list with the loading
        // view.
        if(isShowLoadingView) {
            mIShoppingBagView.setNowContentViewLayer(0);
        }

        mShoppingBagManager.getShoppingBagList(context,isResrt, couponCode, cancelCoupon).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Called before any code check so the view can end its loading state even
                        // when the request failed.
                        mIShoppingBagView.loadShoppingListDataEnd();
                        // The helper maps the HTTP code to the layer to show; only layer 1 (normal
                        // content) goes on to read the server code.
                        int layout = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(mContext, mapBean.getHttpCode());
                        mIShoppingBagView.setNowContentViewLayer(layout);
                        if (layout == 1) {
                            if (mapBean.getCode().equals("1000")) {
                                JPShoppingBag mJpShoppingBag = (JPShoppingBag) mapBean.get("data");

                                // When the helper rejects the returned bag for layout 1, an empty
                                // JPShoppingBag is used instead, so setViewData always gets an
                                // object.
                                if (HandlerNetBackInfoHelper.getHandleDataToLayou(mJpShoppingBag) != 1) {
                                    mJpShoppingBag = new JPShoppingBag();
                                }

                                mIShoppingBagView.setViewData(mJpShoppingBag);
                                // The bottom bar is enabled only for a non-zero cart_sku; e.g.
                                // cart_sku 0 disables it whatever cart_price holds.
                                mIShoppingBagView.setBootmViewData(mJpShoppingBag.getCart_sku() == 0 ? false : true, mJpShoppingBag.getCart_price());
                            } else if ("2003".equals(mapBean.getCode())) {
                                // Code "2003" resets the coupon info (state 1, empty text) and
                                // shows the shared SellDialogUtils dialog, not the one defined in
                                // this class.
                                mIShoppingBagView.setCouponInfo(1, "");
                                SellDialogUtils.getInstance().showActivityOverDialog(mContext, mapBean.getMsg());
                            } else if ("2002".equals(mapBean.getCode())) {
                                // 重新打开购物车页面
                                Intent intent = new Intent("com.pelvolin.ui.action.JPNewShoppingBagActivity");
                                // Code "2002" restarts the bag screen from scratch: CLEAR_TOP
                                // brings up a fresh instance and the current one finishes.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Controller.startActivity(intent);
                                mContext.finish();
                            } else if ("3004".equals(mapBean.getCode())) {
                                Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                                // Code "3004" shows the message and closes the screen with no
                                // replacement.
                                mContext.finish();
                            } else {
                                Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                            }
                        }
                    }
                });
    }




    /***
     * 请求失败时按网络状态提示，返回是否出错
     *
     * @param isShowToast
     * @param msgInfo
     * @param mapBean
     */
    public boolean handleHttpCodeNotContentLayout(boolean isShowToast, String msgInfo, MapBean mapBean) {
        boolean isError = false;
        // Any HTTP status other than 200 counts as an error, e.g. 500 or 0 both return true.
        if (200 != mapBean.getHttpCode()) {
            isError = true;
            // The toast text depends on connectivity: with a network the caller's msgInfo is
            // shown, without one the network_error string is shown.
            if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                if (isShowToast) {
                    Utils.getInstance().showShort(msgInfo, mContext);
                }
            } else {
                if (isShowToast) {
                    Utils.getInstance().showShort(R.string.network_error, mContext);
                }
            }
        }
        // Returns true on error even when isShowToast is false, so callers skip their success
        // handling either way.
        return isError;
    }





    // 获取有效商品的SKU 供统计使用
    public String getSkuStr(JPShoppingBag mJpShoppingBag) {

        // A null bag yields "", so statistics still get a value.
        if(mJpShoppingBag == null){
            return "";
        }
        List<JPShoppingBagGoods> lists = mJpShoppingBag.getGoodsbean();
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < lists.size(); i++) {
            JPShoppingBagGoods bean = lists.get(i);
            // Only valid (non-history) items with a non-empty SKU count; e.g. items with SKUs
            // "11", "12" (history) and "" give "11".
            if (bean != null && !bean.isHistory() && !TextUtils.isEmpty(bean.getSku_id())) {
                // The comma is added before every SKU except the first, so there is no leading or
                // trailing separator.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(bean.getSku_id());
            }
        }
        return sb.toString();
    }

    /**
     * @param goodsList 失效的商品列表
     * @desc 商品失效对话框
     */
    private void showDialog(Activity mActivity, List<JPShoppingBagGoods> goodsList, boolean toast) {
        // The view and adapter are built before the finishing check, but the dialog is shown only
        // if the activity is still alive.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);

        ListView listView = (ListView) view.findViewById(R.id.jp_list);
        Utils.getInstance().setOverScrollMode(listView);

        JPExpireGoodsAdapter adapter = new JPExpireGoodsAdapter(mActivity, goodsList);
        listView.setAdapter(adapter);
        // Showing a dialog on a finishing activity is skipped, since its window may no longer be
        // valid.
        if (!mActivity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setTitleVisible(false)
                    .setView(view)
                    .setPositiveButton(R.string.sell_shoppingbag_expire_goods_btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming deletes every listed goods with delete type "1";
                                    // toast controls whether deleteGoods shows its toasts.
                                    deleteGoods(toast, mShoppingBagManager.getStrFromDeleteGoods(goodsList), "1");
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            CustomDialog alert = builder.create();
            // Tapping outside dismisses the dialog without deleting, like the cancel button.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    /**
     * @param act
     * @param from_type 删除类型用来分析使用 1 选中失效商品的删除
     * @param list      删除商品 选中的有效商品不为空时
     * @desc 商品删除对话框
     */
    public void showDelGoodsDialog(Activity act, final int from_type, final ArrayList<JPShoppingBagGoods> list) {
        // If the activity is gone or finishing, no dialog is shown and a failure toast is shown
        // instead, so the user still gets feedback.
        if (act != null && !act.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(act);
            builder.setTitleVisible(false)
                    .setMessage(R.string.sell_shoppingbag_goods_delete_notice)
                    .setPositiveButton(R.string.fav_edit_del,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // from_type is sent to the server as the delete type string,
                                    // e.g. 1 becomes "1".
                                    deleteGoods(true, mShoppingBagManager.getStrFromDeleteGoods(list), from_type + "");
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        } else {
            Utils.getInstance().showShort("删除失败，请稍后重试！", act);
        }
    }

    /**
     * @param act
     * @param info 提示内容
     * @desc 活动失效对话框，确认后刷新购物车
     */
    public void showActivityOverDialog(Activity act, String info) {
        // Unlike showDelGoodsDialog, nothing is shown when the activity is null or finishing.
        if (act != null && !act.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(act);
            builder.setTitleVisible(false)
                    .setMessage(info)
                    .setPositiveButton(R.string.sell_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming posts false on the bag event bus, the same signal
                                    // sent after a successful modify or delete.
                                    mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, false);
                                }
                            });
            CustomDialog alert = builder.create();
            // Outside touches are ignored and there is no negative button, so the positive button
            // is the only button that closes it.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }


}
