/*
 * Holds the combined-purchase packages handed over in an Intent and drives the content view and
 * the shopping-cart view from them. handleIntent must run first: it fills the package list, the
 * first selected goods id and SKU, and builds the tab titles. setSelectSku then writes that SKU
 * into the matching items. The views must be set before any tab, price or cart call reaches them.
 * currentTabIndex picks the package that statistics, price recalculation and add-to-cart act on.
 * mSubscription allows only one add-to-cart request at a time, and onDestroy unsubscribes it.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchaseItem;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchasePackageBean;
import com.pelvolin.ui.goodsdetail.bean.SimpleSkuInfo;
import com.pelvolin.ui.goodsdetail.gui.JPCombinedPurchaseDetailActivity;
import com.pelvolin.ui.goodsdetail.interfaces.ICombinedPurchase;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 组合购专场
 */

public class JPCombinedPurchasePresenter implements ICombinedPurchase.Presenter {

    /**
     * Intent extra keys; handleIntent reads all four, and clickToDetail passes the same data to
     * the detail activity.
     */
    private static final String EXTRA_SEL_INDEX = "sel_index";
    private static final String EXTRA_SEL_GOODSID = "sel_goods_id";
    private static final String EXTRA_SEL_SKU = "sel_sku";
    private static final String EXTRA_DATA_LIST = "data_list";

    Context mContext;

    private ICombinedPurchase.ContentView contentView;

    ICombinedPurchase.ShoppingCartView shoppingCartView;

    // 首个选中的goodsid
    private String mGoodsId;
    // 选中的sku
    private SimpleSkuInfo selectSku;
    // 选中的标签index
    private int tabIndex;

    /**
     * Shared by every method here; setSelectSku and updateCurrentPriceView change its beans in
     * place, so the views see those changes through getData.
     */
    private List<CombinedPurchasePackageBean> mCombinedPurchaseBeanListData;
    private TabBean tabBean;
    /**
     * At least one integer digit and exactly two decimals, so 20 formats as "20.00" and 0.5 as
     * "0.50"; DecimalFormat rounds HALF_EVEN by default.
     */
    private DecimalFormat dFormat = new DecimalFormat("######0.00");

    private ActivityRequestCallback callBack;

    /**
     * Tab that statistics, price updates and add-to-cart use; scrollToTab and setCurrentTabIndex
     * set it, and it starts at 0.
     */
    private int currentTabIndex;

    /**
     * Live add-to-cart request; while it is not unsubscribed, further add-to-cart taps are
     * ignored.
     */
    private Subscription mSubscription;

    public JPCombinedPurchasePresenter(Context context) {
        this.mContext = context;
    }

    public void setContentView(ICombinedPurchase.ContentView contentView) {
        this.contentView = contentView;
    }

    public void setShoppingCartView(ICombinedPurchase.ShoppingCartView shoppingCartView) {
        this.shoppingCartView = shoppingCartView;
    }

    /**
     * A null intent leaves every field unset, and the later methods then return early because the
     * list is null.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            tabIndex = intent.getIntExtra(EXTRA_SEL_INDEX, 0);
            mCombinedPurchaseBeanListData = (List<CombinedPurchasePackageBean>) intent.getSerializableExtra(EXTRA_DATA_LIST);
            mGoodsId = intent.getStringExtra(EXTRA_SEL_GOODSID);
            selectSku = (SimpleSkuInfo) intent.getSerializableExtra(EXTRA_SEL_SKU);
            tabBean = getTabTitleBean(mCombinedPurchaseBeanListData);
        }
    }

    public String getGoodsId() {
        return mGoodsId;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Needs all three of list, SKU and goods id, so it must run after handleIntent; every package
     * is searched, not only the selected tab.
     */
    public void setSelectSku() {
        if (mCombinedPurchaseBeanListData == null || selectSku == null || TextUtils.isEmpty(mGoodsId)) {
            return;
        }
        for (int i = 0; i < mCombinedPurchaseBeanListData.size(); i++) {
            setSelectSkuInSubList(mCombinedPurchaseBeanListData.get(i));
        }
    }

    /**
     * Only the first item per package whose goods id equals mGoodsId gets the SKU id and both
     * attribute values; later duplicates keep their own SKU.
     */
    private void setSelectSkuInSubList(CombinedPurchasePackageBean packageBean) {
        if (packageBean == null || packageBean.getSubList() == null) {
            return;
        }
        for (int i = 0; i < packageBean.getSubList().size(); i++) {
            CombinedPurchaseItem item = packageBean.getSubList().get(i);
            if (item == null || !mGoodsId.equals(item.getGoodsId())) {
                continue;
            }
            item.setSkuId(selectSku.getSku_id());
            item.setAv_fvalue(selectSku.getAv_fvalue());
            item.setAv_zvalue(selectSku.getAv_zvalue());
            return;
        }
    }

    @Override
    public List<CombinedPurchasePackageBean> getData() {
        return mCombinedPurchaseBeanListData;
    }

    @Override
    public CombinedPurchasePackageBean getData(int index) {
        // Out-of-range or negative indexes and a missing list all return null.
        if (mCombinedPurchaseBeanListData != null && mCombinedPurchaseBeanListData.size() > index && index >= 0) {
            return mCombinedPurchaseBeanListData.get(index);
        }
        return null;
    }

    public TabBean getTabBean() {
        return tabBean;
    }

    /**
     * Builds one menu item per non-null package, using the package title. The sub-tab list is set
     * only when the input is non-empty, so an empty or null list yields a TabBean with no
     * sub-tabs.
     */
    private TabBean getTabTitleBean(List<CombinedPurchasePackageBean> list) {
        TabBean bean = new TabBean();
        List<MenuItemBean> titleList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            CombinedPurchasePackageBean packageBean;
            for (int i = 0; i < list.size(); i++) {
                packageBean = list.get(i);
                if (packageBean != null) {
                    MenuItemBean item = new MenuItemBean();
                    item.setShow_type(2);
                    item.setTitle(packageBean.getTitle());
                    item.setAct_color("#ff464e");
                    item.setColor("#333333");
                    titleList.add(item);
                }
            }
            bean.setSubTab(titleList);
        }
        return bean;
    }

    /**
     * Only records the index, without scrolling or refreshing prices, unlike scrollToTab.
     */
    public void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }

    @Override
    public void scrollToTab(int tabIndex) {
        // The index is stored before the view scrolls, so later cart and price calls act on the
        // tab now shown.
        this.currentTabIndex = tabIndex;
        contentView.scrollToTab(tabIndex);
        updatePriceView(tabIndex);
    }

    public void clickTabStatist() {
        if (mCombinedPurchaseBeanListData != null && mCombinedPurchaseBeanListData.size() > currentTabIndex) {
            CombinedPurchasePackageBean packageBean = mCombinedPurchaseBeanListData.get(currentTabIndex);
            StatisticAgent.onEvent(packageBean.getActivityname(), "", packageBean.getServer_jsonstr());
        }
    }

    /**
     * Sums each non-null item's current price and compares the total with the bundle price.
     * Example: items "59.90" and "40.10" total 100; bundle "80" gives a discount of 20. If the
     * stored origin price differs from 100, save becomes "20.00" and origin "100.00". A discount
     * of zero or less blanks both. A positive discount whose origin already equals the total
     * leaves both unchanged. The view is refreshed in every case that passes the empty-sub-list
     * check.
     */
    @Override
    public void updateCurrentPriceView() {
        if (mCombinedPurchaseBeanListData != null && mCombinedPurchaseBeanListData.size() > currentTabIndex) {
            CombinedPurchasePackageBean packageBean = mCombinedPurchaseBeanListData.get(currentTabIndex);
            if (packageBean.getSubList() == null || packageBean.getSubList().size() <= 0) {
                return;
            }
            BigDecimal cprice = new BigDecimal(0);
            for (int i = 0; i < packageBean.getSubList().size(); i++) {
                CombinedPurchaseItem item = packageBean.getSubList().get(i);
                if (item != null) {
                    cprice = cprice.add(parseDouble(item.getGoodsCprice()));
                }
            }
            double originPrice = cprice.doubleValue();
            double bundlePrice = parseDouble(packageBean.getBundlePrice()).doubleValue();
            double discount = originPrice - bundlePrice;
            double oldPrice = parseDouble(packageBean.getOriginPrice()).doubleValue();
            if (discount > 0 && oldPrice != originPrice) {
                packageBean.setSavePrice(formatDouble(discount));
                packageBean.setOriginPrice(formatDouble(originPrice));
            } else if (discount <= 0) {
                packageBean.setSavePrice("");
                packageBean.setOriginPrice("");
            }
            updatePriceView(currentTabIndex);

        }
    }

    private String formatDouble(double discount) {
        return dFormat.format(discount);
    }

    /**
     * Any value BigDecimal cannot parse, including null (NullPointerException) or "", becomes 0,
     * so a bad price counts as zero in the sums above.
     */
    public BigDecimal parseDouble(String price) {
        BigDecimal bcPrice;
        try {
            bcPrice = new BigDecimal(price);
        } catch (Exception e) {
            e.printStackTrace();
            bcPrice = new BigDecimal(0);
        }
        return bcPrice;
    }

    @Override
    public void updatePriceView(int index) {
        // Passes the stored strings unchanged, so blanks set by updateCurrentPriceView reach the
        // view as empty save and origin prices.
        if (mCombinedPurchaseBeanListData != null && mCombinedPurchaseBeanListData.size() > index) {
            CombinedPurchasePackageBean packageBean = mCombinedPurchaseBeanListData.get(index);
            if (packageBean != null) {
                contentView.updatePriceView(packageBean.getBundlePrice(), packageBean.getOriginPrice(), packageBean.getSavePrice());
            }
        }
    }

    @Override
    public String getSeletorTips(JPTemaiGoodsSku goodsSku, JPTemaiSkuInfoBean goodsState) {
        String skuString = null;
        if (goodsState != null && goodsState.getStatus() != 2) {
            skuString = goodsState.getStatus_text();

        } else if (goodsSku != null) {
            if (!TextUtils.isEmpty(goodsSku.getAv_zvalue())) {
                skuString = goodsSku.getAv_zvalue();

            }
            if (!TextUtils.isEmpty(goodsSku.getAv_fvalue())) {
                if (TextUtils.isEmpty(skuString)) {
                    skuString = goodsSku.getAv_fvalue();
                } else {
                    skuString += "、" + goodsSku.getAv_fvalue();
                }
            }
            if (TextUtils.isEmpty(skuString)) {
                if (goodsSku.getStock() == 0) {
                    skuString = AppContextHolder.getAppContext().getString(R.string.buyover);
                } else {
                    skuString = AppContextHolder.getAppContext().getString(R.string.combined_sku_seled, "");
                }
            }
        }
        return skuString;
    }

    @Override
    public void clickGoToShoppingCart() {
        // Both branches log the same click event; only the screen opened differs by login state.
        if (UserPrefs.getInstance(AppContextHolder.getAppContext()).isLogin()) {
            CartActionListener.goToShoppingCart(false);
        } else {
            Controller.startActivityByName("com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity");
        }
        StatisticAgent.onEvent("click_temai_inpage_shoppingbag", "");
    }

    @Override
    public void clickAddToShoppingCart() {
        // Every non-null item in the current tab must have a SKU id and nonzero stock; null items
        // are skipped. An empty tab therefore passes and submits an empty goods list.
        boolean canAdd = true;
        List<CombinedPurchaseItem> tabData = getCurrentTabList(currentTabIndex);
        if (tabData == null) {
            return;
        }
        for (int i = 0; i < tabData.size(); i++) {
            CombinedPurchaseItem item = tabData.get(i);
            if (item != null && (TextUtils.isEmpty(item.getSkuId()) || item.getStock() == 0)) {
                canAdd = false;
                break;
            }
        }
        // tabData being non-null guarantees getData(currentTabIndex) is non-null here, since both
        // read the same package.
        if (canAdd) {
            // 可加入组合购
            addToShoppingCart(getData(currentTabIndex));
        } else {
            shoppingCartView.showToast(AppContextHolder.getAppContext().getString(R.string.add_to_shoppingcart_fail_nosku));
        }
    }

    /**
     * True while an add-to-cart request is still running.
     */
    public boolean isNotUnbscribed() {
        return mSubscription != null && !mSubscription.isUnsubscribed();
    }

    public void unsubscribe() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Shows loading and then sends the request, signed with the current system time, with the
     * bundle's two ids as strings. The response hides loading first. A non-200 HTTP code shows a
     * failure or network message depending on connectivity. On 200, "1000" reports success to the
     * cart view and posts true on the cart refresh bus. "2002" opens the login screen. "3004"
     * posts "sign_error" to LoginRefreshManager and shows the server message. Any other code only
     * shows the server message.
     */
    private void addToShoppingCart(CombinedPurchasePackageBean data) {
        if (!isNotUnbscribed()) {
            shoppingCartView.showLoading(View.VISIBLE);
            String sign = TimeUtil.getInstance().getSystemCurrentTime();
            List<CombinedPurchaseItem> subList = data.getSubList();
            String goodsList = getRequestGoodsList(subList);
            ShoppingCartManager cartUtils = ShoppingCartManager.getInstance();
            mSubscription = cartUtils.addBundleToCart(sign, goodsList, data.getAbId() + "", data.getBundleId() + "")
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mb) {
                            shoppingCartView.showLoading(View.GONE);
                            if (200 != mb.getHttpCode()) {
                                if (Utils.getInstance().isNetWorkAvailable()) {
                                    JPUtils.getInstance().showShort(mContext.getString(R.string.add_fail));
                                } else {
                                    JPUtils.getInstance().showShort(R.string.network_error);
                                }
                            } else {
                                if ("1000".equals(mb.getCode())) {
                                    JPUtils.getInstance().showShort(mb.getMsg());
                                    shoppingCartView.addToShoppingCartSuc(0, 0);
                                    ShoppingCartManager.getInstance().getRefreshBus().post(Boolean.class, true);
                                } else if ("2002".equals(mb.getCode())) {
                                    Controller.startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                                } else if ("3004".equals(mb.getCode())) {
                                    LoginRefreshManager.getInstance().post("sign_error", "sign_error");
                                    JPUtils.getInstance().showShort(mb.getMsg());
                                } else {
                                    JPUtils.getInstance().showShort(mb.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    private String getSkuIdList(List<CombinedPurchaseItem> data) {
        String goodsList = "";
        if (data == null || data.size() == 0) {
            return goodsList;
        }
        for (int i = 0; i < data.size(); i++) {
            CombinedPurchaseItem item = data.get(i);
            if (item != null && !TextUtils.isEmpty(item.getSkuId())) {
                if (i == data.size() - 1) {
                    goodsList += item.getSkuId();
                } else {
                    goodsList += item.getSkuId() + ",";
                }
            }
        }
        return goodsList;
    }

    /**
     * Produces a JSON array with one object per non-null item, holding goods_id, sku_id and num 1.
     * For example, two items give two objects, and a null or empty list gives "".
     */
    private String getRequestGoodsList(List<CombinedPurchaseItem> data) {
        if (data == null || data.size() == 0) {
            return "";
        }
        com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
        CombinedPurchaseItem item;
        com.alibaba.fastjson.JSONObject bean;
        for (int i = 0; i < data.size(); i++) {
            item = data.get(i);
            if (item == null) {
                continue;
            }
            bean = new JSONObject();
            bean.put("goods_id", item.getGoodsId());
            bean.put("sku_id", item.getSkuId());
            bean.put("num", 1);
            list.add(bean);
        }
        return list.toJSONString();
    }

    @Override
    public void clickToDetail() {
        // Always opens the detail screen on tab 0 and passes the initial goods id and SKU from the
        // Intent along with the list.
        JPCombinedPurchaseDetailActivity.startActivity(mContext, (ArrayList<CombinedPurchasePackageBean>) mCombinedPurchaseBeanListData, selectSku, mGoodsId, 0);
    }

    /**
     * Returns the package's sub-list, which may itself be null; a missing package or list returns
     * null.
     */
    private List<CombinedPurchaseItem> getCurrentTabList(int currentTabIndex) {
        if (mCombinedPurchaseBeanListData != null && mCombinedPurchaseBeanListData.size() > currentTabIndex) {
            CombinedPurchasePackageBean bean = mCombinedPurchaseBeanListData.get(currentTabIndex);
            if (bean != null) {
                return bean.getSubList();
            }
        }
        return null;
    }


    /**
     * Unsubscribing stops the pending add-to-cart response from reaching the views after teardown.
     */
    public void onDestroy() {
        callBack = null;
        unsubscribe();
    }

}
