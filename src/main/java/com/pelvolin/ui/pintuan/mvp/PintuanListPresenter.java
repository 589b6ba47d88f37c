/*
 * Presenter for a paged group-buy list screen. start, reload, refresh and loadMore all funnel into
 * requestData, which launches PintuanPageTask with the current page and one reused LayoutCallback.
 * On code "1000" with data, the callback fills detail, share info and jump URL from page one,
 * appends later pages, sets the more/no-more footer and advances page. share and handleJump only
 * act on state set by a first-page response, so before that share does nothing and handleJump
 * returns false.
 */
package com.pelvolin.ui.pintuan.mvp;

import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.pintuan.bean.PayOrderBean;
import com.pelvolin.ui.share.bean.JPShareViewBean;

import java.util.List;

public class PintuanListPresenter implements PaymentResultContract.Presenter {

    private PaymentResultContract.PaymentResultView view;
    private String pintuanId;
    private String goodsId;
    private LayoutCallback callback;

    /**
     * Pages are 1-based; page 1 makes the callback treat a response as the first page, and it
     * advances only after a successful response with data.
     */
    private int page = 1;
    private JPShareViewBean shareInfo;
    private MyAsyncTask<Void, Void, MapBean> task;
    private String jumpUrl;
    private PayOrderBean detail;
    /**
     * Never reset, not even by refresh, so showDetailOnce fires at most once per presenter.
     */
    private boolean detailShown;

    public PintuanListPresenter(PaymentResultContract.PaymentResultView view, String pintuanId, String goodsId) {
        this.pintuanId = pintuanId;
        this.goodsId = goodsId;

        this.view = view;
        // The view gets its presenter from this constructor, so the view must exist before the
        // presenter is created.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        reload();
    }

    public void reload() {
        // Layer 0 is shown before each request; the callback switches to layer 1 only on a
        // successful first page.
        view.getContent().setViewLayer(0);
        requestData();
    }

    @Override
    public void refresh() {
        // Cancelling and dropping the old task, then resetting page, makes the next response
        // replace the detail and list through showGoods rather than append.
        cancel();
        task = null;
        page = 1;

        view.getContent().setViewLayer(0);
        requestData();
    }

    private void requestData() {
        if (!MyAsyncTask.isFinish(task)) {// 请求未完成不能发送
            return;
        }

        if (callback == null) {
            // Built once and reused for every page; it reads the page field when the response
            // arrives, which still equals the page requested because only this callback advances
            // it.
            callback = new LayoutCallback(view.getContent()) {

                @Override
                public void handleResponse(String response, MapBean bean) {
                    // Removes the load-more layer that loadMore showed.
                    if (page != 1) {// 加载更多状态去除
                        view.getContent().hideMoreLayer(0);
                    }

                    // Stops here when the base class's handle() returns true.
                    if (handle()) {
                        return;
                    }

                    if ("1000".equals(bean.getCode())) {
                        detail = bean.getOfType("data");

                        if (detail != null) {
                            List<PayOrderBean.TuanItem> goods = detail.tuanList;
                            if (page == 1) {// 详情只能填充一次
                                setSwitchLayer(false);
                                view.getContent().setViewLayer(1);

                                shareInfo = detail.shareInfo;
                                jumpUrl = detail.backUrl;
                                view.showDetail(detail);
                                if (goods != null && goods.size() > 0) {
                                    view.showGoods(detail.tuanList);// 加入第一页数据
                                }
                            } else {
                                if (goods != null && goods.size() > 0) {
                                    view.appendGoods(goods);
                                }
                            }

                            // A hasMorePage of 1 shows the no-more footer; any other value, such
                            // as 0, shows has-more.
                            if (1 == detail.hasMorePage) {
                                view.showNoMore();
                            } else {
                                view.showHasMore();
                            }

                            // For example, after page 1 succeeds page becomes 2, so the next
                            // loadMore requests page 2.
                            page += 1;

                            if (detailShown == false) {
                                detailShown = true;
                                view.showDetailOnce(detail);
                            }
                        } else {
                            handleEmpty();
                        }
                    } else {
                        handleError();
                    }

                }
            };
        }
        // The page value is copied into the task when it is launched.
        task = PintuanPageTask.loadPageList(pintuanId, goodsId, page, callback);
    }

    @Override
    public void loadMore() {
        view.getContent().showMoreLayer(0);

        requestData();

        // Logged on every call, whether or not requestData started a new request.
        StatistFacade.logEventWithLabel("click_pintuan_success_more", "");
    }

    @Override
    public void cancel() {
        // Does nothing when no task has been started.
        if (task != null)
            task.cancel();
    }

    @Override
    public void share() {
        // shareInfo is set only by a first-page response, so this is a no-op until then.
        if (shareInfo != null) {
            view.showShare(shareInfo);
        }
    }

    @Override
    public boolean handleJump() {
        // Returns true only after opening a non-empty jump URL from the first page; otherwise it
        // returns false.
        boolean jumped = true;

        if (!TextUtils.isEmpty(jumpUrl)) {
            Controller.openUrl(jumpUrl);
        } else {
            jumped = false;
        }

        return jumped;
    }

}
