/*
 * Static helpers for the goods detail page. They check sale timing, work out bar sizes in pixels,
 * open linked pages, build beans for other screens and save the browse record. All of them read
 * the application context or the given beans; they hold no state of their own.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.os.Build;
import android.text.TextUtils;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MyAsyncTask;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.TintManager;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchaseBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.goodsdetail.bean.JPXianshiBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class TemaiDetailHelper {

    /**
     * 是否已过截止时间
     *
     */
    public static boolean isEndTimeGoods(JPTemaiGoodsBean bean) {
        boolean is = false;
        if (bean != null) {
            // The dateline is read as seconds and turned into milliseconds, so "1000" becomes
            // 1000000 to compare with the current time.
            long cacheTime = Utils.getInstance().string2Long(bean.getDateline()) * 1000L;
            long currTime = TimeUtil.getInstance().getSystemCurrTimeTypeLong();
            // A zero result counts as no deadline, so the goods are never reported as ended.
            if (0 != cacheTime && cacheTime < currTime) {
                is = true;
            }
        }
        return is;
    }

    /**
     * 是否请求闪购
     *
     */
    public static boolean isRequestFsInfo(JPTemaiGoodsBean bean, boolean hasFsInfo, int paGoodsType, ArrayList<JPXianshiBean> paXianshiBeanList) {
        // True only when the bean is present, flash-sale info is not yet loaded, and either the
        // goods type is 2 or a sale window is open now.
        return (bean != null && !hasFsInfo && (paGoodsType == 2 || null != getCurrentXianshiBean(paXianshiBeanList)));
    }

    private static JPXianshiBean getCurrentXianshiBean(ArrayList<JPXianshiBean> paXianshiBeanList) {
        JPXianshiBean xianshiBean = null;
        if (!Utils.getInstance().isEmpty(paXianshiBeanList)) {
            // Compared in seconds with the start and end times; both bounds are strict, so the
            // exact start second does not count, and the first open window in list order wins.
            long curr = TimeUtil.getInstance().getSystemCurrTimeTypeLong() / 1000;
            JPXianshiBean bean;
            for (int i = 0; i < paXianshiBeanList.size(); i++) {
                bean = paXianshiBeanList.get(i);
                if (null != bean && bean.getStart_time() < curr && bean.getEnd_time() > curr) {
                    xianshiBean = bean;
                    break;
                }
            }

        }
        return xianshiBean;
    }

    /**
     * 是否有标签数据
     *
     */
    public static boolean hasTabInfo(JPTemaiGoodsBean bean) {
        return (bean != null && null != bean.getTab_table() && bean.getTab_table().size() > 0);
    }

    /**
     * 是否为价格范围价格
     *
     */
    public static boolean isPriceArea(String paCprice) {
        // Null or empty counts as a range too; "99-199" is a range, "99" is not.
        return TextUtils.isEmpty(paCprice) || paCprice.contains("-");
    }

    /**
     * 点关闭freepost tip
     *
     */
    public static void closeFreePostPop() {
        // Stored in shared preferences under the same key that freePostPopIsClose reads, so the
        // tip stays closed across launches.
        SharedPrefsHelper.putBoolean("close_pop", true);
    }

    /**
     * freepost tip是否已关闭
     *
     */
    public static boolean freePostPopIsClose() {
        return SharedPrefsHelper.getBoolean("close_pop");
    }

    /**
     * 获取status bar height
     *
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;

        // The platform's status_bar_height resource is looked up by name; if it is not found, the
        // method returns 0.
        int resourceId = AppContextHolder.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = AppContextHolder.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取设置padding top
     *
     */
    public static int getPaddingTop(TintManager paTintManager) {
        // Top bar height, plus 25dp on API 19 or later when a TintManager is given, minus 0.67dp;
        // at density 2 the added part is 50px.
        int result = AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        if (Build.VERSION.SDK_INT >= 19 && null != paTintManager) {
            result += Utils.getInstance().dip2px(AppContextHolder.getApplication(), 25);
        }
        result -= Utils.getInstance().dip2px(AppContextHolder.getApplication(), 0.67f);
        return result;
    }

    /**
     * 获取paddingBottom
     *
     */
    public static int getBottomHeight() {
        return AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
    }

    public static void clickToShoppingBag(String bottom) {
        JPTemaiStatisticAgentHelper.clickInpageShoppingbag(bottom);

        UserPrefs userPrefs = UserPrefs.getInstance(AppContextHolder.getApplication());
        // A logged-in user goes through CartActionListener; otherwise the shopping bag activity is
        // started by its class name.
        if (userPrefs.isLogin()) {
            CartActionListener.openShoppingBag(false);
        } else {
            Controller.startActivityByName("com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity");
        }
    }

    public static void clickAdvAreaGroup(JPTemaiGoodsBean mJPTemaiGoodsBean) {
        // Does nothing unless the bean, its detail_mkt_more and a non-empty jump URL are all
        // present.
        if (null != mJPTemaiGoodsBean && null != mJPTemaiGoodsBean.getDetail_mkt_more() && !TextUtils.isEmpty(mJPTemaiGoodsBean.getDetail_mkt_more().getJump_url())) {
            Controller.startActivityFromUri(mJPTemaiGoodsBean.getDetail_mkt_more().getJump_url());
        }
    }

    public static void clickSizeInfo(JPTemaiGoodsBean mJPTemaiGoodsBean) {
        if (null != mJPTemaiGoodsBean && null != mJPTemaiGoodsBean.getSize_info() && !TextUtils.isEmpty(mJPTemaiGoodsBean.getSize_info().getJump_url())) {
            Controller.startActivityFromUri(mJPTemaiGoodsBean.getSize_info().getJump_url());
        }
    }

    public static void clickShareToPickCoupon(JPShareViewBean shareViewBean, String qimi) {
        JPShareManager.startShareActivity(shareViewBean, 2, qimi, "share_to_pickcoupon");
    }
    
    /**
     * 点击item时，更新浏览记录的qimi。
     * @param recordQimi
     * @param bean
     */
    public static void saveToBrowseRecord(final String recordQimi, final JPTemaiGoodsBean bean) {
        // Does nothing when the record id is empty or the bean is null; the conversion and save
        // run off the calling thread.
        if (!TextUtils.isEmpty(recordQimi) && null != bean) {
            (new MyAsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                	JPGoodsBean goodsBean = changeToGoodsBean(bean);
                	goodsBean.setGoods_jump_url(recordQimi);
                	DisplayUtils.saveBrowseRecord(goodsBean);
                    // Posted with the tag "updateBrowseRecord" so subscribers to that tag can
                    // refresh after the save.
                    EventBus.getDefault().post("updateBrowseRecord", "updateBrowseRecord");
                    return null;
                }
            }).execute();
        }
    }

    static JPGoodsBean changeToGoodsBean(JPTemaiGoodsBean bean) {
        // Starts from an empty JSONObject, so only the fields set below carry values.
        JPGoodsBean goodsBean = new JPGoodsBean(new JSONObject());
        goodsBean.setSales_type(bean.getSales_type());
        goodsBean.setGoods_id(bean.getGoods_id());
        goodsBean.setGoods_code(bean.getGoods_code());

        goodsBean.setCprice(bean.getCprice());
        goodsBean.setOprice(bean.getOprice());
        // Uses the first image as the picture, or null when there are no images.
        goodsBean.setPic_url(bean.getImages() != null && bean.getImages().size() > 0 ? bean.getImages().get(0) : null);
        goodsBean.setTitle(bean.getTitle());
        goodsBean.setBlock_type("4");
        goodsBean.setG_type("4");
        goodsBean.setcPriceColor("");
        goodsBean.setSeller(bean.getSeller());
        
        return goodsBean;
    }

    public static JPGoodsBean getJPGoodsBean(String goods_id, String requestPurchaseId, String goodsCode, String start_time, String sales_type, String status, String goods_type) {
        // A plain copy of the arguments, with requestPurchaseId stored as pin_id.
        JPGoodsBean mJPGoodsBean = new JPGoodsBean();
        mJPGoodsBean.setSales_type(sales_type);
        mJPGoodsBean.setGoods_id(goods_id);
        mJPGoodsBean.setPin_id(requestPurchaseId);
        mJPGoodsBean.setGoods_code(goodsCode);
        mJPGoodsBean.setStatus(status);
        mJPGoodsBean.setStart_time(start_time);
        mJPGoodsBean.setGoods_type(goods_type);
        return mJPGoodsBean;
    }

    public static JPTemaiCouponBean getJPTemaiCouponBean(CombinedPurchaseBean bean) {
        // The bean must be non-null; the new coupon bean gets type -1, and the purchase list is
        // stored as its info.
        JPTemaiCouponBean mJPTemaiCouponBean = new JPTemaiCouponBean();
        mJPTemaiCouponBean.setType(-1);
        mJPTemaiCouponBean.setTitle(bean.getTitle());
        mJPTemaiCouponBean.setContent(bean.getContent());
        mJPTemaiCouponBean.setInfo(bean.getList());
        mJPTemaiCouponBean.setIcon(bean.getIcon());
        mJPTemaiCouponBean.setHighSave(bean.getHighSave());
        return mJPTemaiCouponBean;
    }

}
