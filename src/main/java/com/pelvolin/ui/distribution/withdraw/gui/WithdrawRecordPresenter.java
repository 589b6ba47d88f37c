/*
 * Fetches withdrawal records one page at a time and passes them to the view. refresh and loadMore
 * both go through load. load wraps the network call from request in an Observable bound to the
 * view's lifecycle and applies the reply in its callback. Three fields tie the calls together:
 * page holds the last page that loaded, loading blocks overlapping load-more calls, and requestSeq
 * lets only the newest request's reply reach the view. A refresh is never blocked, so it can
 * overtake a pending load-more, whose reply is then dropped.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import com.base.http.MapBean;
import com.base.http.utils.ToastUtil;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.distribution.withdraw.bean.WithdrawRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Loads the commission withdrawals page by page (distribution/withdrawlist).
 */
public class WithdrawRecordPresenter {

    private final WithdrawRecordContract.WithdrawRecordView view;
    /**
     * Holds the last page that came back with code 1000. It starts at 1, so a loadMore before any
     * reply asks for page 2.
     */
    private int page = 1;
    private boolean loading;
    /**
     * Bumped on every started load. A reply whose captured number no longer matches is stale and
     * is ignored.
     */
    private int requestSeq;

    WithdrawRecordPresenter(WithdrawRecordContract.WithdrawRecordView view) {
        this.view = view;
    }

    /** The first page again; showLoading covers the screen while it loads. */
    public void refresh(boolean showLoading) {
        if (showLoading) {
            // Layer 0 is the loading cover. The callback switches to layer 1 once first-page rows
            // arrive.
            view.setNowContentViewLayer(0);
        }
        load(1);
    }

    public void loadMore() {
        load(page + 1);
    }

    private void load(final int requestPage) {
        // A load-more is dropped while another request runs, but page 1 always goes ahead.
        // Example: with page 3 loading, loadMore returns at once, while refresh starts seq + 1 and
        // makes the page-3 reply stale.
        if (loading && requestPage != 1) {
            return;
        }
        loading = true;
        final int seq = ++requestSeq;
        request(requestPage)
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void call(MapBean mapBean) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        view.hideLoading();
                        // A true result means the HTTP status alone chose the screen layer, so the
                        // body is not read.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            return;
                        }
                        if (!"1000".equals(mapBean.getCode())) {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            // Only a failed first page replaces the screen with the server error.
                            // A failed later page keeps the shown rows and only toasts.
                            if (requestPage == 1) {
                                view.getContentLayout().showServerError(mapBean.getCode(), mapBean.getMsg());
                            }
                            return;
                        }
                        List<WithdrawRecordBean> list = (List<WithdrawRecordBean>) mapBean.get("list");
                        // page moves forward only after a good reply, so a failed loadMore asks
                        // for the same page again next time.
                        page = requestPage;
                        if (requestPage == 1) {
                            // An empty first page shows empty_msg and returns before setHasMore,
                            // so paging is left as it was.
                            if (list.isEmpty()) {
                                view.showEmpty(mapBean.getString("empty_msg"));
                                return;
                            }
                            view.setNowContentViewLayer(1);
                            view.showList(list);
                        } else {
                            view.appendList(list);
                        }
                        // The server sends 1 when another page follows. Any other value, including
                        // the 0 that optInt gives for a missing key, ends paging.
                        view.setHasMore(mapBean.getInt("has_more_page") == 1);
                    }
                });
    }

    private static Observable<MapBean> request(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Posts the page number as a form field. Rows are built only when the code is
                // 1000. Parse errors are printed and swallowed, so the bean is still emitted and
                // the callback decides from its code.
                MapBean bean = com.base.ib.network.NetEngine.post2(com.base.http.utils.ApiUrls.getUrl("distribution/withdrawlist"),
                        java.util.Collections.singletonMap("page", String.valueOf(page)));
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        JSONObject data = json.optJSONObject("data");
                        List<WithdrawRecordBean> list = new ArrayList<WithdrawRecordBean>();
                        JSONArray array = data.optJSONArray("list");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(new WithdrawRecordBean(array.optJSONObject(i)));
                            }
                        }
                        bean.put("list", list);
                        bean.putInt("has_more_page", data.optInt("has_more_page"));
                        bean.putString("empty_msg", data.optString("empty_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}
