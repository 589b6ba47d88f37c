/*
 * Presenter for the usable-coupon list behind ICanUseActivityView, in a normal mode and a PT mode
 * chosen by whether the launching Intent carries "content". On the activity's CREATE event it
 * reads that extra, registers a refresh listener on the CouponRefreshManager bus, then runs the
 * first load for the chosen mode. Both loaders handle results the same way: an HTTP failure shows
 * a toast and empty text, code "1000" fills the list and stores the rule URL, and any other code
 * shows layer 2 with the server message. Activating a code through ActivationCouponLayout posts
 * true on the shared bus, and the listener then reloads the list in place. Choosing a coupon sends
 * its code to the cart or PT order bus and closes the screen.
 */
package com.pelvolin.ui.coupon.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.LocalCache;
import com.base.http.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.coupon.gui.UseCouponActivity;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.coupon.iView.ICanUseActivityView;
import com.pelvolin.ui.coupon.net.ActivationCouponNet;
import com.pelvolin.ui.coupon.net.CanUseCouponNet;
import com.pelvolin.ui.coupon.view.ActivationCouponLayout;
import com.pelvolin.ui.order.net.OrderRecommentGoodsNet;
import com.pelvolin.ui.orderpay.manager.PTOrderConfirmManager;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;

import org.json.JSONObject;

import java.util.List;

import rx.functions.Action1;

public class CanUseActivityPresenter implements ActivationCouponLayout.DoActivationCouponData {
    /**
     * Same statistics page name as ActivationCouponActivityPresenter uses.
     */
    String page_name = "page_temai_couponinput";//页面统计名称
    ICanUseActivityView mIView;
    /**
     * Starts at the default and is replaced by "rule_url" on each successful load;
     * clickRightButton opens it only when it is non-empty.
     */
    public String ruleUrl = DEFULT_RULE_URL;
    public static final String DEFULT_RULE_URL = "https://m.mall.example/coupon/rules";
    int totalBrandSize = 0;// 品牌总数量
    /**
     * The Intent's "content" extra, read at CREATE; in PT mode it is also the request argument for
     * every reload.
     */
    String content;
    /**
     * Set only at CREATE and never reset, so later refreshes stay in the same mode.
     */
    boolean isPTCoupon = false;// Intent 中带有 content 时为 PT 优惠券

    /**
     * Only the two lifecycle subscriptions are made here; loading starts from the CREATE event,
     * not from the constructor.
     */
    public CanUseActivityPresenter(ICanUseActivityView view) {
        mIView = view;
        doOnActivityLifeCycle();
        doDataCollectOnActivityLifeCycle();
    }

    public static void startCouponActivity(Context context, String id) {
        Intent intent = new Intent(context, UseCouponActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The overload with content opens the list in PT mode.
     */
    public static void startCouponActivity(Context context, String id, String content) {
        Intent intent = new Intent(context, UseCouponActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    private void doOnActivityLifeCycle() {
        mIView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    content = mIView.getDependType().getIntent().getStringExtra("content");
                    // The listener is registered before the first load starts.
                    initRefreshListener();
                    // Null or empty content selects the normal list.
                    if (!TextUtils.isEmpty(content)) {
                        isPTCoupon = true;
                        doGetPTCanUseCouponData(true, content);
                    } else {
                        doGetCanUseCouponData();
                    }
                }
            }
        });
    }

    private void doDataCollectOnActivityLifeCycle() {
        mIView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                    StatisticAgent.onPage(mIView.getDependType().starttime, mIView.getDependType().endtime);
                    JPStatistParams.getInstance().setPageInfo(false, page_name, "");
                }
            }
        });
    }

    public void initRefreshListener() {
        // Any Boolean posted on the shared bus reloads the list, whatever its value, until
        // DESTROY. Both modes reload in place, keeping the current list visible.
        CouponRefreshManager.getInstance().getmJpEventBus().registerType(Boolean.class).compose(mIView.getDependType().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isPTCoupon) {
                            doGetPTCanUseCouponData(false, content);
                        } else {
                            doGetCanUseCouponData(false);
                        }
                    }
                });
    }

    public void clickChoiceCoupon(String code) {
        // The chosen code goes to the cart bus, then the screen is finished; clickPTChoiceCoupon
        // does the same through the PT order bus.
        ShoppingCartManager.getInstance().getEventBus().post(String.class, code);
        mIView.getDependType().finish();
    }

    public void clickPTChoiceCoupon(String code) {
        PTOrderConfirmManager.getInstance().getShoppingBagEventBus().post(String.class, code);
        mIView.getDependType().finish();
    }

    public void setChoiceNumberInfo(int number, int id) {
        // The view receives id as text, for example 3 becomes "3".
        mIView.setChoiceNumber(id + "");
    }

    /**
     * 首次加载数据
     */
    public void doGetCanUseCouponData() {
        doGetCanUseCouponData(true);
    }

    /**
     * 加载可用优惠券数据
     *
     * @param isFirstLoad
     */
    public void doGetCanUseCouponData(boolean isFirstLoad) {
        // Only a first load switches to layer 0; refreshes keep the current list on screen while
        // they run.
        if (isFirstLoad) {
            mIView.setNowContentViewLayer(0);
        }
        // Both request arguments are empty strings in normal mode.
        CanUseCouponNet.getCanUseCouponNet("", "")
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(mIView.getContentLayout(), mIView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean map) {
                        mIView.loadDataEnd();
                        // When the helper reports the HTTP code as handled on the content layout,
                        // a network toast and the server message are shown and the body is not
                        // read.
                        if (HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(mIView.getContentLayout(), map.getHttpCode())) {
                            JPUtils.getInstance().showShort(R.string.network_error2);
                            mIView.setEmptyTextView(map.getMsg());
                        } else {
                            if ("1000".equals(map.getCode())) {
                                List<CouponBean> listDatas = (List<CouponBean>) map.getOfType("data");
                                // brandSize and rule_url are stored before the emptiness check, so
                                // they update even when the list comes back empty.
                                totalBrandSize = map.getInt("brandSize");
                                ruleUrl = map.getString("rule_url");
                                // An empty list leaves the empty text with the server message; a
                                // non-empty one shows layer 1, the list, the use tips and the
                                // one-time tip.
                                if (HandlerNetBackInfoHelper.isHanderDataEmptyForContentLayout(mIView.getContentLayout(), map.getMsg(), listDatas)) {
                                    mIView.setEmptyTextView(map.getMsg());
                                } else {
                                    mIView.setNowContentViewLayer(1);
                                    mIView.setViewData(listDatas);
                                    mIView.setUseTips(map.getString("useTips"));
                                    setTipInfo();
                                }
                            } else {
                                // Any code other than "1000" shows layer 2 with the server
                                // message.
                                mIView.setNowContentViewLayer(2);
                                mIView.setEmptyTextView(map.getMsg());
                            }
                        }
                    }
                });
    }

    private void doGetAdNet(String size, final int currentLayout) {
        OrderRecommentGoodsNet.getAdNetData(size)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(mIView.getContentLayout(), mIView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Ads are set only when the helper returns 1 for the HTTP code and the
                        // code is "1000"; otherwise nothing changes.
                        if (HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(AppContextHolder.get(), mapBean.getHttpCode()) == 1) {
                            if ("1000".equals(mapBean.getCode())) {
                                List<SlideBean> listAd = (List<SlideBean>) mapBean.get("slides");
                                double rate = mapBean.getDouble("rate");
                                // currentLayout is passed through so the view knows where to place
                                // the slides.
                                mIView.setBlockMultiAd(listAd, rate, currentLayout);
                            }
                        }
                    }
                });
    }

    /********************************************** PT 相关 *********************************************/

    public void doGetPTCanUseCouponData(boolean isFirstLoad) {
        // Uses the content stored at CREATE.
        doGetPTCanUseCouponData(isFirstLoad, content);
    }

    /**
     * 加载 PT 可用优惠券数据
     *
     * @param isFirstLoad
     */
    public void doGetPTCanUseCouponData(boolean isFirstLoad, String content) {
        if (isFirstLoad) {
            mIView.setNowContentViewLayer(0);
        }
        // Handling below matches doGetCanUseCouponData; only the request differs.
        CanUseCouponNet.getPTCanUseCouponNet(content)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(mIView.getContentLayout(), mIView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean map) {
                        mIView.loadDataEnd();
                        if (HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(mIView.getContentLayout(), map.getHttpCode())) {
                            JPUtils.getInstance().showShort(R.string.network_error2);
                            mIView.setEmptyTextView(map.getMsg());
                        } else {
                            if ("1000".equals(map.getCode())) {
                                List<CouponBean> listDatas = (List<CouponBean>) map.getOfType("data");
                                totalBrandSize = map.getInt("brandSize");
                                ruleUrl = map.getString("rule_url");
                                if (HandlerNetBackInfoHelper.isHanderDataEmptyForContentLayout(mIView.getContentLayout(), map.getMsg(), listDatas)) {
                                    mIView.setEmptyTextView(map.getMsg());
                                } else {
                                    mIView.setNowContentViewLayer(1);
                                    mIView.setViewData(listDatas);
                                    mIView.setUseTips(map.getString("useTips"));
                                    setTipInfo();
                                }
                            } else {
                                mIView.setNowContentViewLayer(2);
                                mIView.setEmptyTextView(map.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 仅在首次时显示TIP
     */
    final void setTipInfo() {
        // The flag lives in LocalCache under "tip"; once stored, later loads find it non-empty and
        // skip the tip.
        String flag = (String) LocalCache.get("tip");
        if (TextUtils.isEmpty(flag)) {
            mIView.setTipView();
            LocalCache.put("tip", "tip");
        }
    }

    @Override
    public void doActivationCouponData(String code) {
        StatisticAgent.onEvent("click_temai_coupon_act", "");
        ActivationCouponNet.getActivationCouponNet(code, "1")
                .compose(RxBaseDataHelper.applyBaseMapBeanData(mIView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        String notSuccessInfo = "";
                        notSuccessInfo = getNotSuccessInfo(mapBean.getHttpCode(), "激活不成功，请重新输入");
                        // An empty result means HTTP 200, so only then is the body read.
                        if (TextUtils.isEmpty(notSuccessInfo)) {
                            if ("1000".equals(mapBean.getCode())) {
                                JSONObject dataObj = ((JSONObject) mapBean.getOfType("data")).optJSONObject("data");
                                // Only status "3" counts as success; any other status fails with
                                // the server's "content" text.
                                if (!TextUtils.isEmpty(dataObj.optString("status")) && "3".equals(dataObj.optString("status"))) {
                                    // This presenter's own listener picks up the post and reloads
                                    // the list in place.
                                    CouponRefreshManager.getInstance().getmJpEventBus().post(Boolean.class, true);
                                    mIView.setResultInfo(true, "");
                                } else {
                                    mIView.setResultInfo(false, dataObj.optString("content"));
                                }
                            } else {
                                mIView.setResultInfo(false, mapBean.getMsg());
                            }
                        } else {
                            mIView.setResultInfo(false, notSuccessInfo);
                        }
                    }
                });
    }

    public void clickRightButton() {
        if (!TextUtils.isEmpty(ruleUrl)) {
            Controller.startActivityFromUri(ruleUrl);
        }
    }

    /**
     * Returns an empty string for HTTP 200; otherwise errorMsg, replaced by a network message when
     * no network is available. For example, 500 with a working network returns the passed text.
     */
    final String getNotSuccessInfo(int netState, String errorMsg) {
        String result;
        if (200 != netState) {
            if (!Utils.getInstance().isNetWorkAvailable()) {
                errorMsg = "你的网络好像不太给力";
            }
            result = errorMsg;
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Lets the view pick clickPTChoiceCoupon or clickChoiceCoupon.
     */
    public boolean isPTCoupon() {
        return isPTCoupon;
    }
}
