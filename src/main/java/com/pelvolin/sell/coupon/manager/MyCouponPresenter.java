/*
 * Loads one tab of the user's coupons page by page for MyCouponFragment and reports page
 * statistics for it. newInstance builds the fragment with a "type" argument. blindView, which
 * stores the fragment and type and starts listening to the fragment's lifecycle, must run before
 * setUserVisibleHint or any load, since those use the stored fragment. The first load runs when
 * the tab first becomes visible, later pages come from doLoadMoreData, and results reach the
 * fragment through PresenterHelper view tags. Only one request runs at a time.
 */
package com.pelvolin.sell.coupon.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.sell.coupon.gui.MyCouponFragment;
import com.pelvolin.sell.coupon.net.MyCouponNet;
import com.pelvolin.sell.util.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.statist.JPStatistParams;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.JPLog;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.pelvolin.util.Utils;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyCouponPresenter {

    private String TAG = "MyCouponPresenter";

    /**
     * Coupon category sent with every request and passed back to the view with the data.
     */
    private int type;
    /**
     * Next page for doLoadMoreData; set to 2 after a full first page.
     */
    private int loadPage;
    /**
     * Also the last-page test: a page with fewer items ends loading.
     */
    private int PAGE_SIZE = 10;
    private MyCouponFragment mContext;
    private SwipeBackActivity mBaseActivity;
    /**
     * Request in flight; while it is still active, doLoadData returns at once.
     */
    private Subscription mSubscription;

    public static final String DEFULT_RULE_URL = "http://m.shop.example/coupon/rules";
    /**
     * Replaced by the server's "rule_url" after a first page whose HTTP status yields layer 1.
     */
    public String ruleUrl = DEFULT_RULE_URL;
    /**
     * Lifecycle subscription; non-null means the statistics are already hooked up.
     */
    private Subscription subscription;
    private String page_name = "page_temai_couponavailable";

    public static BaseFragment newInstance(int type) {
        MyCouponFragment fragment = new MyCouponFragment();
        Bundle bundle = new Bundle();
        // blindView later reads the same "type" key from a bundle.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void blindView(MyCouponFragment mContext, Bundle mBundle) {
        this.mContext = mContext;
        type = mBundle.getInt("type");
        PresenterHelper.doRefreshView(mContext, "setTypeView", type);

        // The cast requires the host activity to be a SwipeBackActivity; setPrePageParams uses it
        // to clear the source.
        mBaseActivity = (SwipeBackActivity) mContext.getActivity();

        doDataCollect();

    }

    private void doDataCollect() {
        // The null check keeps a second blindView call from adding a second listener.
        if (subscription == null) {

            subscription = mContext.lifecycle().subscribe(new Action1<FragmentEvent>() {
                @Override
                public void call(FragmentEvent fragmentEvent) {
                    JPLog.i("lung", "fragmentEvent =" + fragmentEvent);
                    if (fragmentEvent.equals(FragmentEvent.RESUME)) {
                        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
                    } else if (fragmentEvent.equals(FragmentEvent.PAUSE)) {
                        // Order: mark the page active, send the timing, mark it inactive, then
                        // clear the activity's source.
                        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
                        mContext.statistical.pageStatic(AppEngine.getApplication(), mContext.starttime, mContext.endtime, "");
                        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
                        setPrePageParams();

                    }
                }
            });
        }

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the first visible moment loads, because mSubscription stays set once any request
        // has started.
        if (isVisibleToUser && null == mSubscription) {
            doLoadData(1, true);
        }

        // 当要显示当前页信息时
        if (isVisibleToUser) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        } else {

            // A tab hidden before timing started, with an empty starttime, reports nothing.
            if (!TextUtils.isEmpty(mContext.starttime)) {
                JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
                mContext.statistical.pageStatic(AppEngine.getApplication(), mContext.starttime, mContext.endtime, "");
                JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
                setPrePageParams();
            }
        }
    }

    private void setPrePageParams() {
        if (null != mBaseActivity) {
            mBaseActivity.setSource("");
        }
    }

    public void doLoadMoreData() {
        if (null == mSubscription || mSubscription.isUnsubscribed()) {
            // Post-increment: after a full first page loadPage is 2, so this requests page 2 and
            // leaves loadPage at 3.
            doLoadData(loadPage++, false);
        }
    }

    public void doLoadData(final int page, boolean isShowLoaddingView) {
        // Unlike the usable-coupon screen, a new request never cancels a running one; it is
        // skipped.
        if (null != mSubscription && !mSubscription.isUnsubscribed()) {
            return;
        }

        // The full loading layer appears only for a first page; later pages load under the list.
        if (isShowLoaddingView && page == 1) {
            PresenterHelper.doRefreshView(mContext, "setNowContentViewLayer", 0);
        }
        // Page, page size and type go out as strings, such as "1", "10" and the type number.
        mSubscription = MyCouponNet.getMyCouponNet(page + "", PAGE_SIZE + "", type + "")
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mContext.<MapBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Page 1 sets the whole screen state; any other page is added to the list,
                        // with errors shown as toasts.
                        if (page == 1) {
                            handlerResultFirstPage(mapBean);
                        } else {
                            handlerResultNotFirstPage(mapBean);
                        }
                    }
                });

    }


    private void handlerResultFirstPage(MapBean mapBean) {
        // loadDataEnd(true) is sent on every first-page outcome; loadDataEnd(false) follows only
        // when the page is short.
        PresenterHelper.doRefreshView(mContext, "loadDataEnd", true);
        int layout = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(AppEngine.getApplication(), mapBean.getHttpCode());
        PresenterHelper.doRefreshView(mContext, "setNowContentViewLayer", layout);
        // The body is read only when the HTTP status yields layer 1.
        if (layout == 1) {
            ruleUrl = (String) mapBean.get("rule_url");

            if ("1000".equals(mapBean.getCode())) {
                List<CouponBean> data = (List<CouponBean>) mapBean.getOfType("data");
                int nLayout = HandlerNetBackInfoHelper.getHandleDataToLayou(data);
                PresenterHelper.doRefreshView(mContext, "setNowContentViewLayer", nLayout);
                if (nLayout == 1) {
                    PresenterHelper.doRefreshView(mContext, "setViewData", 1, data, type);
                    // For example, 7 coupons end paging, while exactly 10 set loadPage to 2 for
                    // the next load-more.
                    if (data.size() < PAGE_SIZE) {
                        PresenterHelper.doRefreshView(mContext, "loadDataEnd", false);
                    } else {
                        loadPage = 2;
                    }
                }


            } else {
                // A code other than "1000" hands the server message to the empty view.
                PresenterHelper.doRefreshView(mContext, "setEmptyViewInfo", mapBean.getMsg());
            }


        }

    }

    private void handlerResultNotFirstPage(MapBean mapBean) {
        // Later pages leave the list on screen and report failures as toasts instead of switching
        // layers.
        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppEngine.getApplication(), "加载数据失败", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                List<CouponBean> data = (List<CouponBean>) mapBean.getOfType("data");
                int nLayout = HandlerNetBackInfoHelper.getHandleDataToLayou(data);
                if (nLayout == 1) {
                    // loadPage here has already been advanced by doLoadMoreData.
                    PresenterHelper.doRefreshView(mContext, "setViewData", loadPage, data, type);
                    // A short page ends paging.
                    if (data.size() < PAGE_SIZE) {
                        PresenterHelper.doRefreshView(mContext, "loadDataEnd", false);
                    } else {
                        loadPage = loadPage++;
                    }
                } else {
                    // An empty later page shows the server message as a toast.
                    Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                }
            } else {
                Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
            }

        }
    }


}
