/*
 * Drives an after-sales list screen for one list type: "1" is the list of orders that can apply,
 * "2" the records already applied. builderData picks the request by type, resets paging when
 * asked, and starts it through AftersalesManager. The matching LayoutCallback then reads the bean
 * from the response, hands it to the IAftersalesView, advances page and sets endlist. page and
 * pageIndex are written both by builderData and by the callbacks, so each non-empty response moves
 * the next request one page on. clickH5Jump opens a button's jump URL in a web view or through
 * Controller.
 */
package com.pelvolin.ui.aftersales.manager;

import android.app.Activity;
import android.content.Intent;

import com.base.http.ActivityRouteTable;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UrlUtils;
import com.pelvolin.ui.aftersales.bean.AftersalesBean;
import com.pelvolin.ui.aftersales.bean.AftersalesOprateBean;
import com.pelvolin.ui.aftersales.bean.CanApplyBean;
import com.pelvolin.ui.aftersales.bean.SalesBackBean;

public class AftersalesPresenter {

    private IAftersalesView iAftersalesView; // view的接口

    private LayoutCallback apply_callback; //申请售后的callback
    private LayoutCallback applied_callback; //已申请售后的callback

    private String aftersalesType; //列表的Type
    /**
     * Starts at 1. It grows by one after each response that showed rows, and builderData resets it
     * to 1 when isFirst is true.
     */
    private int page = 1; //下一页页数
    /**
     * Only the apply list sends it. It is reset to "0" on a first-page load and replaced by the
     * index each apply response carries.
     */
    private String pageIndex = "0"; //下一页的分页索引
    /**
     * Written only by the callbacks; it becomes true once a response marks the list as ended or
     * brings an empty later page.
     */
    public boolean endlist = false;  //此数据是否已为列表最后一页

    public AftersalesPresenter(IAftersalesView _iAftersalesView, String _aftersalesType) {
        this.iAftersalesView = _iAftersalesView;
        this.aftersalesType = _aftersalesType;

        // Both callbacks take the view's content layout at construction, so getContentLayout must
        // already return it when the presenter is built.
        initApplyCallback();
        initAppliedCallback();
    }


    /**
     * 初始化申请售后的callback
     */
    private void initApplyCallback() {
        apply_callback = new LayoutCallback(iAftersalesView.getContentLayout()) {

            @Override
            public void handleResponse(String code, MapBean mapBean) {
                // Loading is hidden before handleCode. When handleCode returns true the rest is
                // skipped, including callbackComplete.
                iAftersalesView.getContentLayout().hideLoading(0);
                if (!handleCode()) {
                    if ("1000".equals(code)) {
                        CanApplyBean canapplyBean = (CanApplyBean) mapBean.getOfType("data");
                        if (canapplyBean != null) {
                            // pageIndex is taken from every non-null response, even an empty one,
                            // so the next request continues from the index the server gave.
                            pageIndex = canapplyBean.getPageIndex();
                        }

                        // An empty first page switches to tab 1 and shows the empty text; a first
                        // page with orders refreshes the list; an empty later page only ends it; a
                        // later page with orders is appended. Example: has_more_page 1 stores
                        // false, so a first page of 5 orders gives endlist false and one of 2
                        // orders gives true; has_more_page 0 gives true at any size.
                        if ((page == 1) && isApplyEmpty(canapplyBean)) {
                            iAftersalesView.setCurrentTab(1);
                            handleEmpty();
                        } else if ((page == 1) && !isApplyEmpty(canapplyBean)) {
                            iAftersalesView.getContentLayout().setViewLayer(1);
                            iAftersalesView.builderApplyAftersales(canapplyBean, true);
                            page++;
                            endlist = canapplyBean.getHas_more_page() || canapplyBean.getOrders().size() <= 2 ? true : false;
                        } else if (isApplyEmpty(canapplyBean)) {
                            // page is not advanced here, since no rows were shown.
                            endlist = true;
                        } else {
                            iAftersalesView.getContentLayout().setViewLayer(1);
                            iAftersalesView.builderApplyAftersales(canapplyBean, false);
                            page++;
                            endlist = canapplyBean.getHas_more_page();
                        }
                        iAftersalesView.endList(endlist);
                    } else {
                        // 2002 is the same value as AftersalesManager.CODE_DATA_EMPTY and shows
                        // the empty text; any other code goes to handleError.
                        if ("2002".equals(code)) {
                            handleEmpty();
                        } else {
                            handleError();
                        }
                    }
                    iAftersalesView.callbackComplete();
                }
            }

            @Override
            public void handleEmpty() {
                // mResponse comes from LayoutCallback; its message becomes the empty-state text.
                iAftersalesView.setEmptyText(mResponse.getMsg());
            }
        };

    }

    private boolean isApplyEmpty(CanApplyBean canapplyBean) {
        return canapplyBean == null || MiscUtils.isEmpty(canapplyBean.getOrders());
    }

    /**
     * 初始化已申请售后的callback
     */
    private void initAppliedCallback() {
        applied_callback = new LayoutCallback(iAftersalesView.getContentLayout()) {

            @Override
            public void handleResponse(String code, MapBean bundle) {
                iAftersalesView.getContentLayout().hideLoading(0);
                if (!handleCode()) {
                    if ("1000".equals(code)) {
                        SalesBackBean salesBackBean = (SalesBackBean) bundle.getOfType("data");

                        if (salesBackBean != null) {
                            // The announcement is shown for any non-null bean before the emptiness
                            // check, so it appears even on an empty first page.
                            iAftersalesView.builderNoticeView(salesBackBean.getAnnouncement());
                        }
                        // Same four branches and endlist rule as the apply callback, except that
                        // an empty first page does not switch tabs.
                        if ((page == 1) && isAppliedEmpty(salesBackBean)) {
                            handleEmpty();
                        } else if ((page == 1) && !isAppliedEmpty(salesBackBean)) {
                            iAftersalesView.getContentLayout().setViewLayer(1);
                            iAftersalesView.builderAppliedAftersales(salesBackBean, true);
                            page++;
                            endlist = salesBackBean.getHas_more_page() || salesBackBean.getLists().size() <= 2 ? true : false;
                        } else if (isAppliedEmpty(salesBackBean)) {
                            endlist = true;
                        } else {
                            iAftersalesView.getContentLayout().setViewLayer(1);
                            iAftersalesView.builderAppliedAftersales(salesBackBean, false);
                            page++;
                            endlist = salesBackBean.getHas_more_page();
                        }
                        iAftersalesView.endList(endlist);
                    } else {
                        if ("2002".equals(code)) {
                            handleEmpty();
                        } else {
                            handleError();
                        }
                    }
                    iAftersalesView.callbackComplete();
                }
            }

            @Override
            public void handleEmpty() {
                iAftersalesView.setEmptyText(mResponse.getMsg());
            }
        };
    }

    /**
     * 去逛一逛
     */
    public void clickGoButton() {
        // Opens main tab 1, then closes the hosting activity if the view has one.
        UrlUtils.openMainTab(1);
        if (iAftersalesView.getDependType() != null) {
            iAftersalesView.getDependType().finish();
        }
    }

    private boolean isAppliedEmpty(SalesBackBean salesBackBean) {
        return salesBackBean == null || MiscUtils.isEmpty(salesBackBean.getLists());
    }

    /**
     * 加载所有数据
     */
    public void builderData() {
        builderData(true, true);
    }

    /**
     * 加载数据
     *
     * @param isFirst :是否从第一页开始加载
     */
    public void builderData(boolean isFirst) {
        builderData(isFirst, false);
    }

    /**
     * 加载数据
     *
     * @param isFirst     :是否从第一页开始加载
     * @param isShowLayer :是否显示loading
     */
    public void builderData(boolean isFirst, boolean isShowLayer) {
        // Only the apply list resets pageIndex, and only on a first-page load. A type other than
        // "1" or "2" starts no request.
        if ("1".equals(aftersalesType)) { //可申请
            if (setFirstPage(isFirst)) {
                pageIndex = "0";
            }

            if (isShowLayer) {
                iAftersalesView.getContentLayout().showLoading(0);
            }

            // The page size is fixed at 20 for both lists; the response arrives on apply_callback.
            AftersalesManager.refundApplyLists(page, 20, pageIndex, apply_callback);

        } else if ("2".equals(aftersalesType)) { //已申请
            if (isShowLayer) {
                iAftersalesView.getContentLayout().showLoading(0);
            }

            setFirstPage(isFirst);
            // The response arrives on applied_callback, which also fills the notice view.
            AftersalesManager.order3SalesBack(page, 20, applied_callback);
        }

    }

    /**
     * Returns isFirst unchanged so the caller can tie the pageIndex reset to the same decision.
     */
    private boolean setFirstPage(boolean isFirst) {
        if (isFirst) {
            page = 1;
        }
        return isFirst;
    }

    public int getPage() {
        return page;
    }

    /**
     * 跳转H5页面
     *
     * @param bean
     */
    public void clickH5Jump(AftersalesOprateBean bean, AftersalesBean afb) {
        // The jump URL's prefix picks the route: "http" opens a web view activity, "qimi" goes to
        // Controller.openUrl, and anything else does nothing.
        String url = bean.getJumpUrl();

        //h5 address
        if (url.startsWith("http")) {
            // ActivityRouteTable.jpWebViewEnabled chooses JPWebViewActivity over WebViewActivity.
            boolean isJPWebViewEnabled = ActivityRouteTable.jpWebViewEnabled ? true : false;
            Intent intent = Controller.getIntent(isJPWebViewEnabled ? "com.pelvolin.ui.webview.gui.JPWebViewActivity" : "com.pelvolin.ui.webview.gui.WebViewActivity");
            intent.putExtra("content", url);
            intent.putExtra("push_noti", 0);
            intent.putExtra("canShowMenu", false);
            intent.putExtra("flag", -1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Activity activity = iAftersalesView.getDependType();
            // With no hosting activity nothing is opened.
            if (activity != null) {
                // A COMMENT tag logs the click with the item's boid and starts the web view for a
                // result with request code 3. Other tags start it plainly.
                if (bean.getTag() != null && AftersalesOprateBean.COMMENT.equals(bean.getTag())) { //评论订单
                    StatistFacade.logEventWithLabel("click_temai_returngoods_evaluation", afb.getBoid());
                    activity.startActivityForResult(intent, 3);
                } else {
                    activity.startActivity(intent);
                }
            }
        } else if (url.startsWith("qimi")) { //qimi address
            Controller.openUrl(url);
        }
    }
}
