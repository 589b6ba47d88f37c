/*
 * Presenter for the shopping-cart screen that sits between a ShoppingBagView and the shared
 * CartManager singleton. loadBagData fetches the bag, fills the view and remembers the
 * membership-card and VIP data that later settle and membership-card-id lookups send back to the
 * server. Cart actions such as quantity changes, deletes and coupon checks all work the same way:
 * switch the view to content layer 0, send a CartManager request bound to the host activity, then
 * restore layer 1 and act on the MapBean code, where "1000" means success. The settle response
 * carries a msg_code that picks a dialog, a local removal, or the jump to order confirmation.
 * Goods exposure is tracked by calling setItemBounds and then checkVisibleGoods as the list
 * scrolls.
 */
package com.pelvolin.ui.shoppingcart.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UrlUtils;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.SideAdManager;
import com.pelvolin.ui.orderpay.adapter.JPExpireGoodsAdapter;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.pintuan.mvp.BrandCouponView;
import com.pelvolin.ui.pintuan.mvp.BrandListCallback;
import com.pelvolin.ui.pintuan.timer.PinTuanUtils;
import com.pelvolin.ui.shoppingcart.api.FreeGoodsDeleteApi;
import com.pelvolin.ui.shoppingcart.api.FreebuyApi;
import com.pelvolin.ui.shoppingcart.bean.BuyMemCardInfo;
import com.pelvolin.ui.shoppingcart.bean.CartGroup;
import com.pelvolin.ui.shoppingcart.bean.FreebuyGoodItemBean;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity;
import com.pelvolin.ui.shoppingcart.gui.JPShoppingGiftActivity;
import com.pelvolin.ui.shoppingcart.view.CartGroupTitleView;
import com.pelvolin.ui.shoppingcart.view.SellShoppingBagItemView;
import com.pelvolin.ui.shoppingcart.view.ShoppingBagView;
import com.pelvolin.ui.sku.gui.SkuPtSelectorActivity;
import com.pelvolin.ui.sku.presenter.SkuUtils;
import com.pelvolin.ui.statist.PerformanceStatistic;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements BrandCouponView, so the coupon list UI can call back into showBrandInfo and register
 * itself through setCouponsView.
 */
public class ShoppingCartPresenter implements BrandCouponView{

    /**
     * The screen behind all UI calls; its host activity also supplies the lifecycle binding that
     * drops responses after DESTROY.
     */
    private ShoppingBagView view;
    /**
     * loadBagData cancels this and the intro, coupon and gift subscriptions before it reloads, so
     * an older reply cannot land on a freshly loaded bag.
     */
    private Subscription bagSubscription;
    private Subscription introSubscription;
    private Subscription couponSubscription;
    /**
     * The singleton that holds the bag, the selected goods and the value cache, shared with any
     * other presenter that uses CartManager.
     */
    private CartManager bagManager;
    /**
     * Goods whose exposure was already reported; it only grows while this presenter lives, and
     * duplicates are found through JPGoodsBean equality.
     */
    private List<JPGoodsBean> displayedGoods;
    /**
     * Buffer reused by appendGoods and cleared at the start of each call; it holds only the goods
     * reported in that call.
     */
    private List<JPGoodsBean> newGoods;
    /**
     * Boxed flag that the if checks below unbox, so setEditMode must never receive null.
     */
    private Boolean editMode=false;
    private Subscription giftSubscription;
    /**
     * Taken from the last successful bag load; while it is null, getMemCardId returns "-1".
     */
    private BuyMemCardInfo buyMemCard;
    /**
     * Copied from the last successful bag and sent unchanged with the settle request; it stays
     * null until a bag has loaded.
     */
    private String isVipUser;
    /**
     * 是否刷新
     */
    private boolean refreshPending = false;
    private boolean pageRequested;
    private BrandListCallback couponsView;
    /**
     * Seeds CartManager's selected goods from CacheManager2 under selectGoodsListKey; the cached
     * value is cast unchecked and passed on as is, even when nothing is cached.
     */
    public ShoppingCartPresenter(ShoppingBagView view){
        this.view=view;
        bagManager=CartManager.getInstance();
        bagManager.setSelectedGoods((List<JPShoppingBagGoods>) CacheManager2.get(CartManager.selectGoodsListKey));
    }
    /**
     * Changes only the local flag; the guarded actions read it again each time they run.
     */
    public void setEditMode(Boolean editMode){
        this.editMode=editMode;
    }
    public Boolean isEditMode(){
        return editMode;
    }
    /**
     * Starts the activity from the application context, which Android only allows with
     * FLAG_ACTIVITY_NEW_TASK. The cart activity receives "reset" and tab_type 6.
     */
    public static void openShoppingCart(boolean fade) {
        Intent intent = new Intent(AppEngine.getApplication(), JPShoppingCartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("reset", fade);
        intent.putExtra("tab_type", 6);
        AppEngine.getApplication().startActivity(intent);
    }
    /**
     * Asks the cart to reload when it is shown again: ShoppingBagFragment.onResume reloads while
     * CartManager's flag is set, and the next bag clears it.
     */
    public static void setNeedRefresh(boolean needRefresh) {
        // The flag goes to CartManager.setAllSelected on the singleton, so this works without a
        // presenter instance.
        CartManager.getInstance().setAllSelected(needRefresh);
    }
    /**
     * Bounds of the visible list; mList holds the top offset of each row, and mListNew holds
     * whether each row is visible.
     */
    private Rect listRect;
    private int mList[];
    private boolean mListNew[];
    private boolean mListold[];
    /**
     * Must run before checkVisibleGoods, which reads these arrays. A new offsets array resets both
     * flag arrays to all false, sized to the array's length.
     */
    public void setItemBounds(Rect listRect, int[] list) {
        this.listRect = listRect;
        this.mList = list;
        mListNew=new boolean[list.length];
        mListold=new boolean[list.length];
    }
    /**
     * A row counts as visible when its offset minus the header height is above the list bottom.
     * With bottom 1000 and header 100, an offset of 1050 gives 950 and is visible, while 1100
     * gives 1000 and is not.
     */
    private void updateItemVisibility(Rect listRect, int[] list, int headerHeight){

        for (int i = 0; i < list.length; i++) {
            if (listRect.bottom <= list[i] - headerHeight) {
                mListNew[i]=false;
            } else {
                mListNew[i]=true;
            }
        }
    }
    /**
     * Finds the first run of visible rows, turns it into a range of goods indexes and passes it to
     * appendGoods for exposure reporting.
     */
    public void checkVisibleGoods(int headerHeight, List<JPGoodsBean> list) {
        // Runs when there is no host activity or the host has window focus; a host without focus
        // logs and returns, and nothing is reported.
        if (view.getHostActivity() == null || view.getHostActivity().hasWindowFocus()) {
            updateItemVisibility(listRect, mList, headerHeight);
        } else {
            LogUtils.logVerbose("", "checkBaoProduct# failed");
            return;
        }
        // Each row covers two goods, so row i starts at goods index 2i. endIndex defaults to 2 ×
        // row count for the case where the visible run reaches the last row.
        int startIndex = 0, endIndex = 2 * mListNew.length, tempIndex = 0;
        int length = mListNew.length;
        // tempIndex marks that the first visible row was found. The first hidden row after it ends
        // the range. Flags [false,true,true,false] give start 2 and end 6, which means goods 2 to
        // 5.
        for (int i = 0; i < length; i++) {
            if (tempIndex == 0) {
                if (mListNew[i]) {
                    startIndex = i * 2;
                    tempIndex = 1;
                }
            }else if(!mListNew[i]){
                endIndex = i * 2;
                break;
            }
        }
        try {
            // Nothing is reported when no row is visible or the view has no current cart. Any
            // exception while reporting is printed and swallowed.
            if (tempIndex != 0&&view.getCurrentCart()!=null){
                appendGoods(list, startIndex, endIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens page tracking, labelled with the sku ids of the bag's history goods.
     */
    public void sendPageStartStat() {
        try {
            PageTrackManager.getInstance().trackPage(true, "page_temai_bag", getHistorySkuIds(bagManager.getShoppingBag()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one more start mark, the host's start and end times, then the end mark, then closes
     * the performance page. The host activity must be set, because an exception here is only
     * printed.
     */
    public void sendPageEndStat() {
        try {
            PageTrackManager.getInstance().trackPage(true, "page_temai_bag", getHistorySkuIds(bagManager.getShoppingBag()));
            StatistFacade.logEvent(view.getHostActivity().starttime, view.getHostActivity().endtime);
            PageTrackManager.getInstance().trackPage(false, "page_temai_bag", getHistorySkuIds(bagManager.getShoppingBag()));
            PerformanceStatistic.getInstance().pageEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The click is logged before the edit-mode check. In edit mode the user is told to tap Done,
     * and an empty checkParam sends no request.
     */
    public void applyDiscount(String checkParam){
        StatistFacade.logEventWithLabel("click_shoppingbag_discount", getHistorySkuIds(this.bagManager.getShoppingBag()));
        if(this.editMode){
            ToastUtil.showShortToast("请点击右上角[完成]");
        }else{
            if(!TextUtils.isEmpty(checkParam)){
                requestCouponList(checkParam,false);
            }
        }
    }
    /**
     * Asks the cart-check API for coupons. When updateOnly is true the main view's brand list is
     * left alone and only the registered couponsView is refreshed.
     */
    private void requestCouponList(final String checkParam,final boolean updateOnly){
        couponSubscription = bagManager.requestCartCheck(checkParam).compose(RxTransformers.applyLayoutTransformer(view.getContentLayout(), view.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                handleResult(mapBean);
            }
            public void handleResult(MapBean mapBean) {
                // Only code "1000" with a "data" object and a non-empty "coupons" array is used;
                // every other response is ignored without a message.
                if("1000".equals(mapBean.getCode())){
                    JSONObject jsonObject=(JSONObject)mapBean.get("data");
                    if (jsonObject!=null) {
                        JSONArray jsonArray = jsonObject.optJSONArray("coupons");
                        if (jsonArray!=null&&jsonArray.length()>0){
                            ArrayList<BrandInfoBean> dataList = new ArrayList<>();
                            for (int i = 0;i<jsonArray.length();i++) {
                                JSONObject object=jsonArray.optJSONObject(i);
                                if (object!=null){
                                    dataList.add(new BrandInfoBean(object));
                                }
                            }
                            // The info bean is built even when "info" is absent. In that case
                            // couponsView is skipped, but the main view still receives the list.
                            if (dataList.size()!=0) {
                                JSONObject brandInfoJson = jsonObject.optJSONObject("info");
                                BrandInfoBean infoBean =new BrandInfoBean(brandInfoJson);
                                if (!updateOnly){
                                    view.showBrandList(dataList,infoBean,checkParam);

                                }
                                if (brandInfoJson!=null&&couponsView!=null){
                                    couponsView.showBrandList(infoBean.getStatus(),infoBean.getStatus_txt(), dataList);
                                }
                            }

                        }

                    }

                }
            }
        });
    }
    public void openLink(String link){
        Controller.openUrl(link);
    }
    public void openGoodsDetail(JPShoppingBagGoods bagGoodsBean){
        PinTuanUtils.openLink(bagGoodsBean.getGoods_id());
    }
    private SellShoppingBagItemView increasedItemView;
    /**
     * Increasing remembers the item view so a "2004" reply can show it. That field is overwritten
     * on each increase and is never reset.
     */
    public void changeGoodsNum(SellShoppingBagItemView skuItem, boolean increase, JPShoppingBagGoods goodsBean) {
        if (increase) {
            increasedItemView =  skuItem;
            updateSkuNum(goodsBean.getGoods_id(), goodsBean.getSku_id(), goodsBean.getTotalNum() + 1, goodsBean.getDelParams());
            StatistFacade.logEventWithLabel("click_temai_shoppingbag_add", goodsBean.getSku_id());
        } else {
            // A decrease is sent only when getNum is 2 or more, and the new count comes from
            // getTotalNum. With getNum 1, no request is sent, but the cut click is still logged.
            if (goodsBean.getNum() >= 2) {
                updateSkuNum(goodsBean.getGoods_id(), goodsBean.getSku_id(), goodsBean.getTotalNum() - 1, goodsBean.getDelParams());
            }
            StatistFacade.logEventWithLabel("click_temai_shoppingbag_cut", goodsBean.getSku_id());
        }
    }

    /**
     * Sends the new quantity for a sku. On "1000" the local bag is updated to match, and false is
     * written under Boolean.class in CartManager's value cache, as the other successful cart
     * changes here do.
     */
    public void updateSkuNum(final String goods_id, final String sku_id, final int num, String delParams){
        // Layer 0 is shown while the request runs, and the handler always switches back to layer 1
        // first.
        view.setNowContentViewLayer(0);
        bagManager.requestGoodsUpdate(goods_id, sku_id, num, delParams).compose(view.getHostActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                handleResult(mapBean);
            }
            public void handleResult(MapBean mapBean) {
                view.setNowContentViewLayer(1);
                // toastOnError returns true after it has shown the failure toast for a bad HTTP
                // code, so the code checks below are skipped.
                if (!LayoutStateHelper.toastOnError("操作失败！", mapBean.getHttpCode())) {
                    if (mapBean.getCode().equals("1000")) {
                        bagManager.updateGoodsNum(goods_id, sku_id, num);
                        bagManager.getValueCache().put(Boolean.class, false);
                    } else {
                        ToastUtil.showShortToast(mapBean.getMsg());
                    }
                }
                // Checked even after an HTTP error. On "2004" the view from the last increase is
                // shown again.
                if(mapBean.getCode().equals("2004")&&increasedItemView!=null){
                    view.showItemView(increasedItemView);

                }
            }
        });
    }
    public void openSkuSelector(JPShoppingBagGoods goodsBean){
        SkuPtSelectorActivity.launchWithSku(view.getHostActivity(), goodsBean.getGoods_id(), goodsBean.getSku_id(), goodsBean.getNum());
        StatistFacade.logTimedEvent("click_temai_shoppingbag_sku", goodsBean.getSku_id(), "");
    }
    /**
     * Logs the settle click and starts the settle request with the bag's activity ids.
     */
    public void settleBag(JPShoppingBag shoppingBag) {
        StatistFacade.logTimedEvent("click_temai_shoppingbag_settle", "", "");
        settle(shoppingBag.getActivity_ids());
    }

    /**
     * 购物车去结算请求
     */
    private void settle(final String activityIds) {
        // The jump URL is read before the request, so a bag reload during the request does not
        // change where msg_code 8 and the default case go.
        final String jumpUrl = bagManager.getShoppingBag().getSettleJumpUrl();
        view.setNowContentViewLayer(0);
        String selectedGoodsJson = bagManager.getSelectedGoodsJson();
        // An empty selection JSON ends the call here with a toast, and layer 1 is restored because
        // no response will arrive.
        if (TextUtils.isEmpty(selectedGoodsJson)) {
            view.setNowContentViewLayer(1);
            ToastUtil.showShortToast("没有可结算的商品");
            return;
        }
        // The request carries the selected goods, result info built from the jump URL, the
        // membership-card id and the VIP flag. debounce(500 ms) delays each reply by half a second
        // and lets only the last reply of a burst through.
        bagManager.requestGoodsBatch("", activityIds, "1", selectedGoodsJson, bagManager.getResultInfo(jumpUrl),
                getMemCardId(), isVipUser)
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(view.getHostActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleResult(mapBean);
                    }
                    public void handleResult(MapBean mapBean) {
                        view.setNowContentViewLayer(1);
                        String errorMsg = AppEngine.getApplication().getString(R.string.data_error2);
                        if (!LayoutStateHelper.toastOnError(errorMsg, mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // msg_code must be present as an integer, because the cast unboxes
                                // it. errorGoods is the list of goods the server flagged.
                                int msgCode = (int) mapBean.get("msg_code");
                                List<JPShoppingBagGoods> errorGoods = (List<JPShoppingBagGoods>) mapBean.get("data");
                                // Codes 3 and 2 both show the expired-goods dialog with remove
                                // set, so OK deletes the goods. Code 2 passes errorOnly true,
                                // which makes that delete show its toasts; code 3 deletes without
                                // toasts.
                                if (msgCode == 3 && !MiscUtils.isEmpty(errorGoods)) {
                                    showExpiredGoodsDialog(view.getHostActivity(), errorGoods, false, mapBean.getMsg(), mapBean.getString("delParams"), true);
                                } else if (msgCode == 2 && !MiscUtils.isEmpty(errorGoods)) {
                                    showExpiredGoodsDialog(view.getHostActivity(), errorGoods, true, mapBean.getMsg(), mapBean.getString("delParams"), true);
                                } else if (msgCode == 4) {
                                    showMessageDialog(view.getHostActivity(), mapBean.getMsg());
                                } else if (msgCode == 5 && !MiscUtils.isEmpty(errorGoods)) {
                                    showExpiredGoodsRemoveDialog(view.getHostActivity(), errorGoods, mapBean.getMsg(), mapBean.getString("delParams"));
                                } else if(msgCode == 11 && !MiscUtils.isEmpty(errorGoods)){
                                    view.showToast(errorGoods.get(0).getSku_id());
                                    ToastUtil.showShortToast(mapBean.getMsg());
                                } else if ((msgCode == 9||msgCode == 12) && !MiscUtils.isEmpty(errorGoods)) {
                                    showUnderstockDialog(view.getHostActivity(), errorGoods, errorGoods.size() != bagManager.getSelectedGoods().size(), mapBean.getString("delParams"), msgCode == 9 ? 0 : 1);
                                } else if(msgCode == 8&&!MiscUtils.isEmpty(errorGoods)){
                                    removeGoodsList(errorGoods);
                                    goToOrderConfirm(jumpUrl);
                                } else if(msgCode == 7&&!MiscUtils.isEmpty(errorGoods)){
                                    removeGoodsList(errorGoods);
                                    ToastUtil.showShortToast(mapBean.getMsg());
                                }else if(msgCode == 10&&!MiscUtils.isEmpty(errorGoods)) {
                                    removeGoodsList(errorGoods);
                                    List<JPShoppingBagGoods> lightingGoods = (List<JPShoppingBagGoods>)mapBean.getOfType("beyondGoods");

                                    if (!MiscUtils.isEmpty(lightingGoods)) {
                                        showUnderstockDialog(view.getHostActivity(), lightingGoods,lightingGoods.size() != bagManager.getSelectedGoods().size() , mapBean.getString("delParams"), 0);
                                    }
                                } else {
                                    // Every other code goes straight to order confirmation,
                                    // including a listed code whose flagged-goods list is empty.
                                    goToOrderConfirm(jumpUrl);
                                }
                            } else {
                                ToastUtil.showShortToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Logged-in users jump to the settle URL with the selected goods, extra params and card id;
     * everyone else is sent to the login activity.
     */
    private void goToOrderConfirm(String jumpUrl) {
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            SkuUtils.openJumpWithParams(jumpUrl, bagManager.getSelectedGoodsJson(), bagManager.joinExtraParams(), getMemCardId());
        } else {
            Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
        }
    }
    /**
     * Deletes goods on the server and, on "1000", removes them from CartManager with the given
     * removeAll flag and tab index. isUserDel decides whether toasts appear.
     */
    private void deleteGoods(final boolean isUserDel, String goodsListJson, String type, String delParams, final boolean removeAll, final List<JPShoppingBagGoods> errorGoods, final int tabIndex){
        view.setNowContentViewLayer(0);
        bagManager.requestGoodsDelete(goodsListJson, type, delParams).compose(view.getHostActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                handleResult(mapBean);
            }
            public void handleResult(MapBean mapBean) {
                view.setNowContentViewLayer(1);
                // An HTTP error stops here. It is toasted only for user-started deletes, so
                // deletes started from the expired-goods dialog can fail without a message.
                if (!checkHttpError(isUserDel, "删除失败", mapBean)) {
                    if (mapBean.getCode().equals("1000")) {
                        bagManager.removeGoods(removeAll, errorGoods, tabIndex);
                        bagManager.getValueCache().put(Boolean.class, false);
                    }
                    // For user deletes the server message is toasted whatever the code, success
                    // included.
                    if (isUserDel) {
                        ToastUtil.showShortToast(mapBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Opens the main activity on its first tab with fromWhere 1, then logs the click with the
     * history sku ids.
     */
    public void goToTodayRecommend(JPShoppingBag shoppingBag){
        Intent intent = Controller.createIntent("com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
        intent.putExtra("fromWhere", 1);
        intent.putExtra("isFirstTab", true);
        Controller.startActivity(intent);
        StatistFacade.logEventWithLabel("click_temai_shoppingbagempty_today", getHistorySkuIds(shoppingBag));
    }
    public void goToScanPage(JPShoppingBag shoppingBag){
        // Opens the app's internal scan link, which points at tab index 2.
        Controller.openUrl("qimi://juanpi?type=42&content={\"tabindex\":\"2\"}");
        StatistFacade.logEventWithLabel("click_temai_shoppingbagempty_scan", getHistorySkuIds(shoppingBag));
    }
    /**
     * Links starting with "http", which also covers https, open in the in-app web view; other
     * links go to Controller.openUrl. Empty links do nothing.
     */
    public void openPromotionLink(String link){
        if (editMode) {
            ToastUtil.showShortToast("请点击右上角[完成]");
        } else{
            if(!TextUtils.isEmpty(link)){
                if (link.startsWith("http")) {
                    UrlUtils.openWebView(link, 0, false, 6);
                } else {
                    Controller.openUrl(link);
                }
            }
        }
    }
    /**
     * Outside edit mode this opens the gift activity by class name; in edit mode it only shows the
     * Done hint.
     */
    public void openGiftPage(List<JPGiftBean> gifts){
        if (editMode) {
            ToastUtil.showShortToast("请点击右上角[完成]");
        } else {
            Controller.startActivityByName(JPShoppingGiftActivity.class.getName());
        }
    }
    /**
     * Does nothing in edit mode or when the store URL is empty; otherwise it opens the URL and
     * logs the store id.
     */
    public void openStore(String buyerUrl,String storeId){
        if(editMode){

        }else{
            if(!TextUtils.isEmpty(buyerUrl)){
                Controller.openUrl(buyerUrl);
                StatistFacade.logEventWithLabel("click_temai_shoppingbag_store",storeId);
            }
        }
    }
    /**
     * When the view's dependency type is an RxActivity, the login activity opens; otherwise the
     * internal type=55 link is opened.
     */
    public void openLoginOrHome(){
        if(view.getDependType() instanceof RxActivity){
            Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
        }else{
            Controller.openUrl("qimi://pelvolin?type=55");
        }
    }
    /**
     * Reloads the bag and always shows the loading layer.
     */
    public void refreshBag(boolean isAll,String checkResults,String actSkuIds){
        loadBagData(true,isAll,checkResults,actSkuIds);
    }
    /**
     * Loads the whole bag. It is the only place that sets buyMemCard and isVipUser, and it can
     * start the recommended-goods request.
     */
    public void loadBagData(boolean showLayer,boolean isAll,String checkResults,String actSkuIds){
        // All four earlier requests are cancelled, so only this load's replies reach the view.
        if (giftSubscription != null) giftSubscription.unsubscribe();
        if (introSubscription != null) introSubscription.unsubscribe();
        if (bagSubscription != null) bagSubscription.unsubscribe();
        if (couponSubscription!=null) couponSubscription.unsubscribe();
        if (showLayer)
            view.setNowContentViewLayer(0);
        bagSubscription = bagManager.requestShoppingBag(AppEngine.getApplication(), isAll, checkResults,actSkuIds,getMemCardId())
                .compose(RxTransformers.applyLayoutTransformer(view.getContentLayout(), view.getDependType())).subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleResult(mapBean);
                    }

                    public void handleResult(MapBean mapBean) {
                        PerformanceStatistic.getInstance().setDataFillingStartTime();
                        // The performance request mark is sent only for the first bag reply during
                        // this presenter's life.
                        if (!pageRequested) {
                            pageRequested = true;
                            PerformanceStatistic.getInstance().pageRequest(mapBean);
                        }
                        // The empty state is applied first; the success branch then replaces it
                        // through showCart.
                        view.showEmptyState();
                        // A true result means the layout already shows the network-error layer, so
                        // only a toast is added.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showToastRes(R.string.network_error2);
                        } else {
                            view.setNowContentViewLayer(1);
                            if ("1000".equals(mapBean.getCode())) {
                                view.showSideAd(SideAdManager.getInstance().getSideAd("c6"));
                                JPShoppingBag shoppingBag = (JPShoppingBag) mapBean.get("data");
                                // A bag in any data state other than 1 is replaced by an empty
                                // JPShoppingBag, so the getters below still run.
                                if (LayoutStateHelper.getDataState(shoppingBag)!= 1)
                                    shoppingBag = new JPShoppingBag();
                                // Stored for getMemCardId and for the settle request.
                                buyMemCard=shoppingBag.buyMemCard;
                                isVipUser=shoppingBag.isVipUser;
                                view.showCart(shoppingBag);
                                view.showSummary(shoppingBag.getGoodsList().size() != 0,shoppingBag.getTotal_real_price(),
                                        shoppingBag.getTotal_goods_price(), shoppingBag.getTotal_reduce_money(),
                                        shoppingBag.getSelectSku(),view.getPageTag());
                                // The recommended list is requested only when the bag gives an
                                // intro URL; type "1" is sent for an empty goods list and "2"
                                // otherwise.
                                if (!TextUtils.isEmpty(shoppingBag.getReq_intro_url())) {
                                    String current = shoppingBag.getGoodsList().size() == 0 ? "1" : "2";
                                    loadGoodsList(shoppingBag.getReq_intro_url(), current);
                                }
                            } else if ("2003".equals(mapBean.getCode())) {
                                view.showMessage(mapBean.getMsg());
                            } else if ("2002".equals(mapBean.getCode())) {
                                // Codes "2002" and "3004" hide the total count and switch to layer
                                // 2.
                                view.showTotalCount(View.GONE);
                                view.setNowContentViewLayer(2);
                            } else if ("3004".equals(mapBean.getCode())) {
                                view.showTotalCount(View.GONE);
                                view.setNowContentViewLayer(2);
                            } else {
                                // Any other code lets the content layout show the server's code
                                // and message.
                                view.getContentLayout().showErrorInfo(mapBean.getCode(), mapBean.getMsg());
                            }
                            PerformanceStatistic.getInstance().setDataFillingEndTime();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Failures are printed and sent to Bugly's CrashReport as caught exceptions;
                    // the view is left unchanged.
                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                    }
                });
    }


    /**
     * Fetches the recommended goods and passes them to the view, even when the "goods" array is
     * empty or missing, in which case the list is empty.
     */
    private void loadGoodsList(String reqUrl, String type) {
        introSubscription = bagManager.requestCartOperation(reqUrl, type).compose(RxTransformers.applyLayoutTransformer(view.getContentLayout(), view.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                handleResult(mapBean);
            }

            public void handleResult(MapBean mapBean) {
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject jsonObject=(JSONObject)mapBean.get("data");
                    List<JPGoodsBean> dataList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("goods");
                    if (!MiscUtils.isEmpty(jsonArray)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dataList.add(new JPGoodsBean(jsonArray.optJSONObject(i)));
                        }
                    }
                    view.showRecommendGoods(dataList);
                }
            }
        });
    }
    /**
     * 购物车搭建返回中获取会员套卡ID;
     */
    private String getMemCardId() {
        // "-1" means no sub-cards exist. Otherwise the first card's buyParam is used while
        // view.isLoadingMore(); the second card's is used when view.isEditMode() and there are
        // exactly two cards; in all other cases "0".
        String mMemCardId = "-1";
        if (null != buyMemCard && null != buyMemCard.subMemCards && buyMemCard.subMemCards.size() > 0) {
            if(view.isLoadingMore()){
                mMemCardId = buyMemCard.subMemCards.get(0).buyParam;
            }else if(view.isEditMode()&&buyMemCard.subMemCards.size()==2){
                mMemCardId = buyMemCard.subMemCards.get(1).buyParam;
            }else {
                mMemCardId = "0";
            }

        }
        return mMemCardId;
    }
    /**
     * Any HTTP code other than 200 counts as an error. The toast text depends on whether the
     * network is up, and the result is returned even when no toast is shown.
     */
    public boolean checkHttpError(boolean isShowToast, String errorMsg, MapBean mapBean) {
        boolean isError = 200 != mapBean.getHttpCode();
        if (isError) {
            if (MiscUtils.isNetworkAvailable()) {
                if (isShowToast)
                    ToastUtil.showShortToast(errorMsg);
            } else {
                if (isShowToast)
                    ToastUtil.showToastRes(R.string.network_error);
            }
        }
        return isError;
    }


    /**
     * Joins the sku ids of history goods whose view type is 2. Null beans and empty ids are
     * skipped, and a null bag or list gives "".
     */
    private String getHistorySkuIds(JPShoppingBag shoppingBag) {
        if (shoppingBag == null)
            return "";
        List<JPShoppingBagGoods> historyGoodsList = shoppingBag.getHistoryGoodsbean();
        if (historyGoodsList == null)
            return "";
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < historyGoodsList.size(); i++) {
            JPShoppingBagGoods bean = historyGoodsList.get(i);
            if (bean == null)
                continue;
            if (bean.getViewType() == 2 && !TextUtils.isEmpty(bean.getSku_id())) {
                sb.append(bean.getSku_id()).append(",");
            }
        }
        // Removes the trailing comma, so ids 11 and 22 give "11,22".
        if (sb.length() > 0)
            return sb.toString().substring(0, sb.length() - 1);
        return "";
    }

    /**
     * Lists the flagged goods in a dialog, titled with the server message when there is one. When
     * remove is true, OK deletes them with type "1" and tab 1, and errorOnly decides whether that
     * delete shows toasts.
     */
    private void showExpiredGoodsDialog(final Activity activity, final List<JPShoppingBagGoods> goods,final boolean errorOnly,
                                       String message, final String delParams, final boolean remove) {
        View view = LayoutInflater.from(activity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        TextView title = (TextView) view.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if(!TextUtils.isEmpty(message))
            title.setText(message);
        ListView listView = (ListView) view.findViewById(R.id.jp_list);
        // More than three goods fix the list at 200 dp, so the dialog scrolls instead of growing.
        if (goods.size() > 3) {
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = MiscUtils.dpToPx(200.0F);
        }
        MiscUtils.disableOverScroll(listView);
        listView.setAdapter(new JPExpireGoodsAdapter(activity, goods));
        // The view is inflated first, but the dialog is shown only while the activity is not
        // finishing.
        if (!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setCancelable(false).setContentView(view).setPositiveButton(R.string.sell_shoppingbag_expire_goods_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatistFacade.logEventWithLabel("click_temai_understock", joinSkuIds(goods));
                    if (remove) {
                        deleteGoods(errorOnly, bagManager.goodsListToJson(goods), "1", delParams,false, goods, 1);
                    }
                }

            });
            CustomDialog customDialog = builder.create();
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
        }
    }

    /**
     * 打开库存不足对话框
     */
    private void showUnderstockDialog(final Activity activity, final List<JPShoppingBagGoods> data,
                                      final boolean remove, final String delParams,final int type) {
        // Type 0 logs the understock label set and type 1 the limit-purchase set; the same choice
        // repeats in each click handler below.
        StatistFacade.logEventWithLabel(type
                == 0 ? "click_understock" : "click_limitpurchases", getSkuIdString(data));
        View v = LayoutInflater.from(activity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        TextView title = (TextView) v.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if(!TextUtils.isEmpty(delParams))
            title.setText(delParams);
        ListView listView = (ListView) v.findViewById(R.id.jp_list);
        // Same 200 dp limit on the list as in the expired-goods dialog.
        if (data.size() > 3) {
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = MiscUtils.dpToPx(200.0F);
        }
        MiscUtils.disableOverScroll(listView);
        listView.setAdapter(new JPExpireGoodsAdapter(activity, data));
        if (!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            // "修改数量" logs the first listed sku and asks the view to show that sku.
            builder.setCancelable(false).setContentView(v).setNegativeButton("修改数量", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatistFacade.logEventWithLabel(type
                            == 0 ? "click_understock_gomodify" : "click_limitpurchases_gomodify", data.get(0).getSku_id());
                    view.showToast(data.get(0).getSku_id());
                }

            }).setPositiveButton("继续结算", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "继续结算" removes the listed goods locally only, then goes to order
                    // confirmation with what stays selected, using the bag's current jump URL.
                    removeGoodsList(data);
                    StatistFacade.logEventWithLabel(type
                            == 0 ? "click_understock_gosettle" : "click_limitpurchases_gosettle", getSkuIdString(bagManager.getSelectedGoods()));
                    goToOrderConfirm(bagManager.getShoppingBag().getSettleJumpUrl());
                }

            });
            final CustomDialog customDialog = builder.create();
            builder.setPositiveButtonEnabled(remove);
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
            // Tapping a listed item shows that sku in the view and closes the dialog.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    JPShoppingBagGoods goodsBean = data.get(position);
                    StatistFacade.logEventWithLabel(type
                            == 0 ? "click_understock_goods" : "click_limitpurchases_goods", goodsBean.getSku_id());
                    view.showToast(goodsBean.getSku_id());
                    if (customDialog != null) {
                        customDialog.dismiss();
                    }
                }
            });
        }
    }
    /**
     * Joins every sku id with commas, with no null checks on the list or its beans; an empty list
     * gives "".
     */
    public String getSkuIdString(List<JPShoppingBagGoods> goods){
        StringBuffer buffer=new StringBuffer();
        for (JPShoppingBagGoods goods1 : goods){
            buffer.append(goods1.getSku_id()).append(",");
        }
        if(buffer.length()>0){
            return buffer.deleteCharAt(buffer.length()-1).toString();
        }
            return buffer.toString();
    }
    /**
     * sku id 拼接
     */
    private String joinSkuIds(List<JPShoppingBagGoods> data) {
        // Joins sku ids like getSkuIdString, but a null or empty list returns "" directly.
        String ids = "";
        if (data != null) {
            int size = data.size();
            if (size > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    sb.append(data.get(i).getSku_id()).append(",");
                }
                return sb.delete(sb.length() - 1, sb.length()).toString();
            }
        }
        return ids;
    }
    /**
     * Shows the message with one OK button that writes false under Boolean.class in the value
     * cache. Touching outside does not close it.
     */
    public void showMessageDialog(Activity activity, String message) {
        if(activity!=null&&!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setCancelable(false).setMessage(message).setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bagManager.getValueCache().put(Boolean.class, false);
                }
            });
            CustomDialog customDialog = builder.create();
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
        }
    }

    /**
     * Builds a two-row menu for one goods item; both rows work on a one-element list that holds
     * that item.
     */
    public void showGoodsActionMenu(final Activity activity,final JPShoppingBagGoods goodsBean,final int tabIndex){
        if(activity!=null&&!activity.isFinishing()) {
           final List<JPShoppingBagGoods> goodsBeanList = new ArrayList<>();
            goodsBeanList.add(goodsBean);
            final String items[]={"移入收藏","删除"};
            LinearLayout listLayout=new LinearLayout(activity);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(44.0F));
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setContentView(listLayout);
            builder.setMenuMode(true);
            // The dialog is shown before the rows are added; they appear because they are added to
            // the layout it already displays.
            final CustomDialog customDialog = builder.create();
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
            for(int i=0;i<items.length;i++){
                TextView textView=new TextView(activity);
                textView.setTextColor(activity.getResources().getColor(R.color.black_des));
                textView.setTextSize(15);
                textView.setPadding(MiscUtils.dpToPx(18.0F),0,0,0);
                textView.setBackgroundResource(R.drawable.common_white_btn);
                textView.setText(items[i]);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // The loop index is copied into a final local so the click listener can read it.
                final int j=i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row 0 sends the item to deleteGoodsGroup without removeAll and logs the
                        // collect click.
                        if (0==j){
                            if(customDialog!=null){
                                customDialog.dismiss();
                            }
                            deleteGoodsGroup(bagManager.goodsListToJson(goodsBeanList), false, goodsBeanList, tabIndex);
                            StatistFacade.logEventWithLabel("click_temai_shoppingbag_collect", "0");
                        }else if(1==j){
                            if(customDialog!=null){
                                customDialog.dismiss();
                            }
                            showDeleteConfirmDialog(activity, bagManager.goodsListToJson(goodsBeanList),String.valueOf(tabIndex), goodsBean.getDelParams(), 0, goodsBean.getSku_id(), false, goodsBeanList, tabIndex);
                        }

                    }
                });
                listLayout.addView(textView,params);
            }

        }
    }
    /**
     * Reports goods in [startIndex, endIndex) that have not been reported before; a null or empty
     * list does nothing.
     */
    private void appendGoods(List<JPGoodsBean> list, int startIndex, int endIndex) {
        if (list == null || list.size() == 0) return;
        if (displayedGoods == null)
            displayedGoods = new ArrayList<>();
        if (newGoods == null)
            newGoods = new ArrayList<>();
        newGoods.clear();
        JPGoodsBean bean;
        // The end is also clamped to the list size, so the 2 × row-count default cannot run past
        // the list.
        for (int i = startIndex; i < endIndex && i < list.size(); i++) {
            bean = list.get(i);
            if (bean != null && !displayedGoods.contains(bean)) {
                displayedGoods.add(bean);
                newGoods.add(bean);
            }
        }
        if (newGoods.size() > 0) {
            reportGoodsExposure(newGoods);

        }
    }

    /**
     * Joins the non-empty server JSON strings of the goods with commas and logs them as one raw
     * event with an empty name.
     */
    public void reportGoodsExposure(List<JPGoodsBean> goodBeanList) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!MiscUtils.isEmpty(goodBeanList)) {
            for (JPGoodsBean goodsBean : goodBeanList) {
                if (null != goodsBean && !TextUtils.isEmpty(goodsBean.getServer_jsonstr())) {
                    stringBuilder.append(goodsBean.getServer_jsonstr()+",");
                }
            }
        }
        // The builder is non-empty only when at least one string was added; the trailing comma is
        // then removed.
        if(!TextUtils.isEmpty(stringBuilder)){
            String str="";
            if(stringBuilder.length()>0){
                str=stringBuilder.toString().substring(0,stringBuilder.length()-1);
            }
            if(!TextUtils.isEmpty(str)){
                StatistFacade.logRawEvent("",str);
            }
        }
    }
    /**
     * Handles settle code 5. "移除商品" deletes the goods with toasts shown, using type "1" and tab 1;
     * "修改地址" closes the dialog and opens order confirmation with the current selection and result
     * info.
     */
    private void showExpiredGoodsRemoveDialog(final Activity activity, final List<JPShoppingBagGoods> goods,
                                              String message, final String delParams) {
        View v = LayoutInflater.from(activity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        TextView title = (TextView) v.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if(!TextUtils.isEmpty(message))
            title.setText(MiscUtils.buildHighlightedText(activity.getApplicationContext(),message));
        ListView listView = (ListView) v.findViewById(R.id.jp_list);
        if (goods.size() > 3) {
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = MiscUtils.dpToPx(200.0F);
        }
        MiscUtils.disableOverScroll(listView);
        listView.setAdapter(new JPExpireGoodsAdapter(activity, goods));
        if (!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setCancelable(false).setContentView(v).setPositiveButton("移除商品", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteGoods(true, bagManager.goodsListToJson(goods), "1", delParams,false, goods, 1);
                }

            }).setNegativeButton("修改地址", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    OrderConfirmActivityPresenter.startOrderConfirmAct(view.getHostActivity(),"0",bagManager.joinExtraParams(),bagManager.getSelectedGoodsJson(),bagManager.getResultInfo(bagManager.getShoppingBag().getSettleJumpUrl()));

                }

            });
            CustomDialog customDialog = builder.create();
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
        }
    }

    /**
     * Loads the zero-price gift goods on an IO thread and delivers them on the main thread. The
     * view gets them only for a "1000" reply with a non-empty list.
     */
    public void loadZeroYuanGifts(String reqUrl){
        giftSubscription = FreebuyApi.fetchFreebuyGoods(reqUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getHostActivity().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleResult(mapBean);
                    }
                    public void handleResult(MapBean mapBean) {
                        // An HTTP error is only toasted, and nothing else happens.
                        if(LayoutStateHelper.toastOnError("获取0元赠数据失败！", mapBean.getHttpCode())){

                        }else{
                            if("1000".equals(mapBean.getCode())){
                                ArrayList<FreebuyGoodItemBean> data =  (ArrayList<FreebuyGoodItemBean>)mapBean.getOfType("data");
                                if(data!=null&&data.size()!=0){
                                    view.showFreebuyGoods(data);
                                }

                            }
                        }
                    }
                });
    }
    /**
     * Toasts the item title, then opens its jump URL; an empty URL does nothing. getOperate must
     * not return null.
     */
    public void onFreebuyClick(FreebuyGoodItemBean item) {
        if(!TextUtils.isEmpty((item.getOperate().getJumpUrl()))){
            ToastUtil.showShortToast(item.getTitle());
            Controller.openUrl(item.getOperate().getJumpUrl());

        }
    }

    /**
     * Forwards to deleteBagItemById.
     */
    public void removeBagItem(String id) {
        deleteBagItemById(id);
    }

    /**
     * Deletes a free goods entry by id through FreeGoodsDeleteApi. Success only writes the cache
     * flag, and a non-"1000" reply is toasted.
     */
    public void deleteBagItemById(final String id) {
        view.setNowContentViewLayer(0);
        FreeGoodsDeleteApi.deleteFreeGoods(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getHostActivity().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleResult(mapBean);
                    }
                    public void handleResult(MapBean mapBean) {
                        view.setNowContentViewLayer(1);
                        if(!checkHttpError(true, "删除失败", mapBean)){
                            if (mapBean.getCode().equals("1000")) {
                                bagManager.getValueCache().put(Boolean.class, false);
                            }else{
                                ToastUtil.showShortToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }
    /**
     * The JSON argument goes to CartManager.requestCartCount. The server message is toasted
     * whenever the HTTP code is fine, and on "1000" the goods are removed locally with the given
     * flags.
     */
    private void deleteGoodsGroup(String delChannel, final boolean remove, final List<JPShoppingBagGoods> errorGoods, final int tabIndex) {
        view.setNowContentViewLayer(0);
        bagManager.requestCartCount(delChannel).compose(view.getHostActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                handleResult(mapBean);
            }

            public void handleResult(MapBean mapBean) {
                view.setNowContentViewLayer(1);
                if (!LayoutStateHelper.toastOnError("操作失败！", mapBean.getHttpCode())) {
                    ToastUtil.showShortToast(mapBean.getMsg());
                    if (mapBean.getCode().equals("1000")) {
                        bagManager.removeGoods(remove, errorGoods, tabIndex);
                        bagManager.getValueCache().put(Boolean.class, false);
                    }
                }
            }
        });
    }
    /**
     * Sends every selected, history and pre-heat goods item at once with removeAll true, null
     * goods and tab 0.
     */
    public void deleteAllGoods() {
        List<JPShoppingBagGoods> goodsList=getAllGoods();
        deleteGoodsGroup(bagManager.goodsListToJson(goodsList), true, null, 0);
    }

    /**
     * Goes through a confirmation dialog. It covers the same three lists as deleteAllGoods, uses
     * type "1" and delFrom 1, and logs the joined sku ids.
     */
    public void deleteSelectedGoods(Activity activity) {
        List<JPShoppingBagGoods> allGoods=getAllGoods();

        showDeleteConfirmDialog(activity, bagManager.goodsListToJson(allGoods), "1", "", 1, bagManager.goodsListToSkuIds(allGoods), true, null, 0);
    }
    /**
     * Joins the selected, history and pre-heat lists in that order without removing duplicates;
     * CartManager must return non-null lists.
     */
    private List<JPShoppingBagGoods> getAllGoods(){
        List<JPShoppingBagGoods> allGoods=new ArrayList<>();
        if(bagManager.getSelectedGoods().size()>0){
            allGoods.addAll(bagManager.getSelectedGoods());
        }
        if(bagManager.getHistoryGoods().size()>0){
            allGoods.addAll(bagManager.getHistoryGoods());
        }
        if(bagManager.getPreHeatGoods().size()>0){
            allGoods.addAll(bagManager.getPreHeatGoods());
        }
        return allGoods;
    }
    /**
     * When CartManager rejects the change, the item's check is flipped back; either way the view
     * refreshes.
     */
    public void onGoodsSelectChanged(boolean isChecked, JPShoppingBagGoods goodsBean, SellShoppingBagItemView item, int tabIndex) {
        if (bagManager.updateGoodsSelection(isChecked, goodsBean, tabIndex)) {
            item.refreshSelectIcon();
        } else {
            // Undoes the state the user just toggled, so the checkbox matches CartManager again.
            item.setSelect(!item.isSelectedItem());
        }
        view.refreshData();
    }
    /**
     * Like onGoodsSelectChanged, but it also reports the result to CartManager. On success it
     * posts the position on the "groupSelectChanged" EventBus tag, but only when a group is given
     * and the position is not -1.
     */
    public void onGroupGoodsSelectChanged(final boolean isChecked, JPShoppingBagGoods goodsBean, final SellShoppingBagItemView item,final CartGroup cartGroup, final int postion,final int tabIndex) {
        boolean opSuc = bagManager.updateGoodsSelection(isChecked, goodsBean, tabIndex);
        bagManager.notifyCheckResult(opSuc, editMode);
        if (opSuc) {
            item.refreshSelectIcon();
            if(null!=cartGroup&&postion!=-1)
                EventBus.getDefault().post(postion, "groupSelectChanged");
        } else {
            item.setSelect(!item.isSelectedItem());
        }
        view.refreshData();
    }

    /**
     * Marks a pending refresh, shows loading and then selects the goods; isChecked is always true
     * here.
     */
    public void onGoodsSelectStart(JPShoppingBagGoods goodsBean,SellShoppingBagItemView item,final CartGroup cartGroup, final int postion,final int tabIndex) {
        this.refreshPending = true;
        view.showLoading();
        onGroupGoodsSelectChanged(true, goodsBean, item,cartGroup,postion, tabIndex);
   }
    /**
     * Checks or unchecks the whole group in CartManager, which counts as a success. The group
     * index is posted on EventBus only in edit mode.
     */
    public void onGroupSelectChanged(boolean isChecked, CartGroup goodsList,CartGroupTitleView groupTitleView,int groupIndex) {

        bagManager.checkGroupGoods(isChecked,goodsList,editMode);
        bagManager.notifyCheckResult(true, editMode);
        groupTitleView.updateSelectState();
        if(editMode)
            EventBus.getDefault().post(groupIndex,"groupSelectChanged");
        view.refreshData();
    }
    /**
     * After confirmation, deletes the listed goods with type "2" and tab 2, with toasts shown.
     */
    public void showClearInvalidDialog(final Activity activity, final List<JPShoppingBagGoods> data) {
        if(!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setCancelable(false).setMessage("确认要清空失效商品吗？")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatistFacade.logEventWithLabel("click_temai_shoppingbag_empty", null);
                            // The click stat is logged with a null label.
                            deleteGoods(true, bagManager.goodsListToJson(data), "2", "", false, data, 2);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog customDialog = builder.create();
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
        }
    }
    /**
     * Asks before deleting; only the positive button reaches deleteGoods, always as a user delete.
     */
    public void showDeleteConfirmDialog(Activity activity, final String delChannel, final String type, final String delParams, final int delFrom, final String skuId, final boolean remove, final List<JPShoppingBagGoods> errorGoods, final int tabIndex) {
        if(!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setCancelable(false).setMessageRes(R.string.sell_shoppingbag_goods_delete_notice)
                    .setPositiveButton(R.string.fav_edit_del, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteGoods(true, delChannel, type, delParams, remove, errorGoods, tabIndex);
                            // delFrom 1 is the bulk-delete label. Otherwise the label depends on
                            // edit mode and on whether the bag currently has goods.
                            if (1 == delFrom) {
                                StatistFacade.logEventWithLabel("click_temai_shoppingbagedi_dellist", skuId);
                            } else {
                                if (editMode) {
                                    StatistFacade.logEventWithLabel("click_temai_shoppingbagedi_del", skuId);
                                } else {
                                    // The goods count is read right after the request is sent,
                                    // before its reply, so it reflects the bag before this delete.
                                    if (bagManager.getShoppingBag().getGoodsList().size() == 0) {
                                        StatistFacade.logEventWithLabel("click_temai_shoppingbagempty_del", skuId);
                                    } else {
                                        StatistFacade.logEventWithLabel("click_temai_shoppingbag_del", skuId);
                                    }
                                }
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog customDialog = builder.create();
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
        }
    }

    /**
     * 确认可用后，调取删除应用接口。
     */
    @Override
    public void showBrandInfo(BrandInfoBean bean,final String checkParam) {
        // Sends the id list to requestCartRemove. On "1000" it refreshes the coupon list in
        // update-only mode, so the main brand list stays put and only couponsView changes.
        if(view.getHostActivity()!=null){
            bagManager.requestCartRemove(bean.getIdList()).compose(view.getHostActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    handleResult(mapBean);
                }
                public void handleResult(MapBean mapBean) {
                    view.setNowContentViewLayer(1);
                    if (!LayoutStateHelper.toastOnError("操作失败！", mapBean.getHttpCode())) {
                        ToastUtil.showShortToast(mapBean.getMsg());
                        if (mapBean.getCode().equals("1000")) {
                            requestCouponList(checkParam,true);
                        }
                    }
                }
            });
        }

    }
    /**
     * Removes the goods locally only, with no server call, tab 0 and removeAll false, then writes
     * the cache flag.
     */
    public void removeGoodsList(List<JPShoppingBagGoods> errorGoods) {
        bagManager.removeGoods(false, errorGoods, 0);
        bagManager.getValueCache().put(Boolean.class, false);
    }

    /**
     * Stores the callback that requestCouponList updates; until it is set, only the main view
     * receives coupon lists.
     */
    @Override
    public void setCouponsView(BrandListCallback callback) {
        couponsView=callback;
    }
}
