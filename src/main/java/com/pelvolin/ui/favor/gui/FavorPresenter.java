/*
 * Drives a favorites screen with three lists: favorited goods, favorited stores and browse
 * history. It starts requests through FavorManager and pushes the results into four views. Each
 * list keeps its own task field, and a new request starts only when that task is null or finished,
 * so repeated calls while one is running are dropped. Callbacks advance page counters and set end
 * flags that refresh and load-more read. The top-right button's text doubles as the edit-mode
 * state and is recomputed per tab by changeRightText. onViewDestory cancels every pending task.
 */
package com.pelvolin.ui.favor.gui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.http.CacheManager2;
import com.base.http.ContentLayout2;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.callback.SignErrorHandler;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 收藏商品MVP
 */

public  class FavorPresenter implements FavorContract.Presenter {

    private static final String TAG = "favorpresenter";
    /**
     * Container view: owns the tab index and the shared right button; the other three views each
     * show one list.
     */
    private FavorContract.View mView;
    private FavorContract.GoodsView mGoodsView;
    private FavorContract.StoreView mStoreView;
    private FavorContract.BrowseView mBrowseView;

    private LayoutCallback mGoodsCallback;
    private LayoutCallback mStoreCallback;
    private ResultCallback2 mBrowseCallback;
    private ResultCallback2 mRefreshIdCallback;
    private FavorCallback mGoodsDeleteCallback;

    /**
     * One task handle per request kind; a non-null, unfinished handle blocks another request of
     * the same kind.
     */
    private MyAsyncTask mGoodsTask;
    private MyAsyncTask mStoreTask;
    private MyAsyncTask mBrowseTask;
    private MyAsyncTask mDeleteTask;
    private MyAsyncTask mRefreshIdTask;

    /**
     * Next page to request, starting at 1; it is incremented only after a page that returned
     * items.
     */
    private int mGoodsPage = 1;
    private int mStorePage = 1;

    /**
     * True once the first goods page had items; cleared in handleEmpty. Tab 0 shows the right
     * button only while this is true.
     */
    boolean hasGoodsData;
    boolean hasBrandData;
    /** 显示温馨提示 */
    boolean isShowTips = false;

    /**
     * Set when the server reports no further goods page, an empty later page arrives, or the empty
     * state is handled; refresh clears it.
     */
    boolean endlist = false;
    boolean endStoreList = false;

    private List<JPGoodsBean> browsList;

    /**
     * Last goods-code string passed to refreshGoodsDataWhenBackFromDetail, compared on the next
     * call.
     */
    private String originGoodsCodes;
    /**
     * Sent with every goods request, reset to 0 on refresh and overwritten from each successful
     * response, so later pages reuse the server's value.
     */
    private int tabname_type;

    public FavorPresenter(FavorContract.View view, FavorContract.GoodsView goodsView, FavorContract.StoreView storeView, FavorContract.BrowseView browseView) {
        this.mView = view;
        mGoodsView = goodsView;
        this.mStoreView = storeView;
        this.mBrowseView = browseView;
        // Only the three list views get the presenter; the container view is driven through calls
        // from here.
        mGoodsView.setPresenter(this);
        mStoreView.setPresenter(this);
        mBrowseView.setPresenter(this);
    }

    /**
     * Marked as a simple-eventbus subscriber for the "favor" tag, so a post with that tag can
     * trigger this reload as well as direct calls. The loading layer is shown whatever the flag
     * says.
     */
    @Subscriber(tag = "favor")
    public void getBrowseData(boolean showLoading_layer) {

        if (mBrowseTask == null || mBrowseTask.getStatus().equals(MyAsyncTask.Status.FINISHED)) {
            // 显示正在加载
            mBrowseView.getContent().setViewLayer(0);

            if (mBrowseCallback == null) {
                mBrowseCallback = new BrowseCallback();
            }
            // Browse history is not paged; each call replaces the whole list.
            mBrowseTask = FavorManager.getBrowseList(mBrowseCallback);
        }
    }

    public void getStoreData(boolean showLoading_layer, boolean resetPage) {
        if (mStoreTask == null || mStoreTask.getStatus().equals(MyAsyncTask.Status.FINISHED)) {
            if (showLoading_layer) {
                // 显示正在加载
                mStoreView.getContent().setViewLayer(0);
            }
            // A reset starts from page 1 again and clears the end flag so load-more works after a
            // refresh.
            if (resetPage) {
                mStorePage = 1;
                endStoreList = false;
            }

            if (mStoreCallback == null) {
                mStoreCallback = new StoreCallback(mStoreView.getContent());
            }

            mStoreTask = FavorManager.requestStoreFavorData(ApiUrls.getUrl("favorite/storelist"), mStorePage, mStoreCallback);
        }
    }

    public void getGoodsData(boolean showLoading_layer, boolean resetPage) {
        if (mGoodsTask == null || mGoodsTask.getStatus().equals(MyAsyncTask.Status.FINISHED)) {
            if (showLoading_layer) {
                // 显示正在加载
                mGoodsView.getContent().showLayer(0);
            }
            // A reset also re-fetches the favorite ids in a separate task before the first page is
            // requested again.
            if (resetPage) {
                refreshFavorIds();
                mGoodsPage = 1;
                endlist = false;
                tabname_type = 0;
            }
            if (mGoodsCallback == null) {
                mGoodsCallback = new GoodsCallback(mGoodsView.getContent());
            }

            mGoodsTask=FavorManager.requestGoodsFavorData(ApiUrls.getUrl("favorite/fav_list"), mGoodsPage, tabname_type, mGoodsCallback);
        }
    }

    private class BrowseCallback implements ResultCallback2<MapBean> {

        @Override
        public void call(MapBean response) {

            mBrowseView.getContent().setViewLayer(1);//显示内容

            // Kept in a field because changeRightText and clearBrowseData read it later.
            browsList = (List<JPGoodsBean>) response.getOfType("browse_list");
            int list_type = response.getInt("list_type");

            if (!MiscUtils.isEmpty(browsList)) {
                mBrowseView.showList(browsList, list_type);
                mBrowseView.showShoppingBag(false);

                // The right button is only recomputed when the browse tab (index 2) is the visible
                // one.
                if (mView.getTabIndex() == 2) {
                    changeRightText(2);
                }
            } else {
                mBrowseView.hideView();
                // With no history, the shopping-bag entry is shown only if the cart holds at least
                // one sku.
                mBrowseView.showShoppingBag(FavorPresenter.shoppingBagHasSku());

                if (mView.getTabIndex() == 2) {
                    changeRightText(2);
                }
            }
        }
    }

    private class GoodsCallback extends LayoutCallback {

        public GoodsCallback(ContentLayout2 contentLayout) {
            super(contentLayout, SignErrorHandler.getHandler());
        }

        @Override
        public void handleResponse(String code, MapBean response) {

            // Ends any pull-to-refresh indicator first, whatever the response code.
            mGoodsView.refreshComplete();

            // "1000" is the success code; "2002" is handled as empty and any other code as an
            // error.
            if ("1000".equals(code)) {

                List<JPGoodsBean> goodsList = (List<JPGoodsBean>) response.getOfType("goods");
                List<JPGoodsBean> guessLikeGoodsList = (List<JPGoodsBean>) response.getOfType("guesslike_goods");
                tabname_type = response.getInt("tabname_type");

                // Per the field comment, 1 means there is no next page, so load-more will stop
                // after this one.
                if (1 == response.getInt("has_more_page")) {//has_more_page  0：下页有数据 1：下页无数据
                    endlist = true;
                }

                if (goodsList != null && !goodsList.isEmpty()) {

                    iContentLayout.setViewLayer(1);//显示内容

                    // Page 1 replaces the list and empty/content layers; later pages only append.
                    if (mGoodsPage == 1) {
                        hasGoodsData = true;
                        try {
                            // Tips show when the server count is 4 or more, e.g. count "6" gives
                            // true. If count is not a number, the page size decides, so 3 goods
                            // give false.
                            isShowTips = Integer.parseInt(response.getString("count")) >= 4;
                        } catch (NumberFormatException e) {
                            isShowTips = goodsList.size() >= 5;
                        }
                        setSwitchLayer(false);
                        mGoodsView.setRecommendGoods(guessLikeGoodsList);//猜你喜欢
                        mGoodsView.setList(goodsList);//正常商品列表
                        mGoodsView.showNoticeTips(response.getString("remindTips"), response.getInt("remindNum"));
                        mGoodsView.setListViewEnd(false);
                    } else if (mGoodsPage > 1) {
                        mGoodsView.setRecommendGoods(guessLikeGoodsList);//猜你喜欢
                        mGoodsView.addMoreList(goodsList);
                    }
                    // Advancing only after items arrive means a failed or empty request retries
                    // the same page.
                    mGoodsPage++;

                    mGoodsView.setBackToTopData(response.getInt("count"));

                } else {
                    // An empty first page is the empty state; an empty later page just means the
                    // list is over.
                    if (mGoodsPage == 1) {
                        setSwitchLayer(true);
                        if (guessLikeGoodsList != null && guessLikeGoodsList.size() > 0) {
                            mGoodsView.handleFavorGoodsEmpty(guessLikeGoodsList);//空白页方法  显示猜你喜欢的商品tab
                        }
                        handleEmpty();
                    } else {
                        endlist = true;
                    }
                }
            } else {
                if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }

            // After any goods response the right button is refreshed if the goods tab (index 0) is
            // showing.
            if (mView.getTabIndex() == 0) changeRightText(0);
            if (endlist) {
                mGoodsView.setListViewEnd(true);
            } else {
                mGoodsView.setListViewEnd(false);
            }

            mGoodsView.showShoppingBag(FavorPresenter.shoppingBagHasSku());
        }

        @Override
        public void handleEmpty() {
            // Marks the list finished and drops hasGoodsData so tab 0 hides its edit button. The
            // server's message, if any, replaces the empty-page text before the base class handles
            // the layers.
            endlist = true;
            hasGoodsData = false;
            setSwitchLayer(true);
            TextView emptyTextInfoView = mGoodsView.getEmptyTextInfoView();
            if (emptyTextInfoView != null && !TextUtils.isEmpty(mResponse.getMsg())) {
                emptyTextInfoView.setText(mResponse.getMsg());
            }
            super.handleEmpty();
        }

        @Override
        public void handleError() {
            super.handleError();
        }
    }

    /**
     * True when the cart's sku count is above zero; read after every list load to show or hide the
     * shopping-bag entry.
     */
    public static boolean shoppingBagHasSku() {
        return CartManager.getInstance().getGoodsSkuIncrease().getCart_sku() > 0;
    }

    @Override
    public void refreshGoodsFavor() {
        getGoodsData(false, true);
    }

    @Override
    public void refreshStoreFavor() {
        getStoreData(false, true);
    }

    @Override
    public void loadMoreGoodsFavor() {
        // When the end is already reached, no request is sent and the view is just told again that
        // the list has ended.
        if (endlist) {
            mGoodsView.setListViewEnd(true);
        } else {
            getGoodsData(false, false);
        }
    }

    @Override
    public void loadMoreStoreFavor() {
        if (endStoreList) {
            mStoreView.setListViewEnd(true);
        } else {
            getStoreData(false, false);
        }
    }

    @Override
    public void checkMode() {
        // The button's current text is the state: "clear all" opens the clear dialog, "edit"
        // switches to edit mode and shows "cancel", and "cancel" switches back. Any other text is
        // only logged.
        if (GoodsListUtils.getStringRes(R.string.cleal_all).equals(mView.getRightButtonText())) {//清空浏览记录
            mBrowseView.showClearDialog();
        } else if (GoodsListUtils.getStringRes(R.string.fav_edit).equals(mView.getRightButtonText())) {
            mView.setRightButtonText(GoodsListUtils.getStringRes(R.string.cancel));
            mView.editModeUI(true);
            mGoodsView.enterEditMode();
        } else if (GoodsListUtils.getStringRes(R.string.cancel).equals(mView.getRightButtonText())) {
            mView.setRightButtonText(GoodsListUtils.getStringRes(R.string.fav_edit));
            mView.editModeUI(false);
            mGoodsView.exitEditMode();
        } else {
            LogUtils.logWarning(TAG, "favor checkMode error");
        }
    }

    /**
     * 重新获取收藏列表
     * 需要每次加载收藏列表的时候都获取一次
     */
    @Override
    public void refreshFavorIds() {
        if (mRefreshIdTask == null || mRefreshIdTask.getStatus().equals(MyAsyncTask.Status.FINISHED)) {
            // A new callback object is made for each request; its body does nothing with the
            // result.
            mRefreshIdCallback = new ResultCallback2() {
                @Override
                public void call(Object o) {

                }
            };
            mRefreshIdTask = FavorManager.refreshAllFavorIds(mRefreshIdCallback);
        }
    }

    @Override
    public void clearBrowseData() {
        // Does nothing until browse data has been loaded once. Otherwise it empties the in-memory
        // list, drops the cached "newBrowseRecord" entry, reloads from the server and shows a
        // success toast.
        if (browsList != null) {
            browsList.clear();
            CacheManager2.removeCache("newBrowseRecord");
            getBrowseData(true);
            ToastUtil.showShortToast("删除成功");
        }
    }

    @Override
    public void deleteGoodsFavor(final List<JPGoodsBean> delList) {
        if (mDeleteTask == null || mDeleteTask.getStatus().equals(MyAsyncTask.Status.FINISHED)) {
            // The loading layer stays up until the success path reloads the list or the failure
            // path hides it.
            mGoodsView.getContent().showLayer(0);
            mGoodsDeleteCallback = new FavorCallback() {
                @Override
                public void onSucceed(String itemcode) {
                    //取消收藏后同时取消预约
                    FavorUtil.cancelMoreNotification(delList);
                    mGoodsView.onSuccessFromDelete(itemcode);

                    // A full reset reload is used after deletion, so paging, the end flag and the
                    // favorite ids all start over.
                    getGoodsData(true, true);
                }

                @Override
                public void onFailure() {
                    // The view or its content may already be gone when the failure arrives, hence
                    // the null checks.
                    if (mGoodsView != null) {
                        if (mGoodsView.getContent() != null) {
                            mGoodsView.getContent().hideLayer(0);
                        }
                    }
                }
            };
            mDeleteTask = FavorManager.requestCancelMore(delList, mGoodsDeleteCallback);
        }
    }

    @Override
    public void changeRightText(int tabIndex) {
        // 0 is goods, 1 is stores, 2 is browse history. The store tab and unknown indexes never
        // show the button.
        switch (tabIndex) {
            case 0:
                // Goods show "edit" or "cancel" based on the goods view's edit mode, and only when
                // there is goods data.
                if (hasGoodsData && !mGoodsView.isEditMode()) {
                    mView.setRightButtonText(GoodsListUtils.getStringRes(R.string.fav_edit));
                    mView.showRightButton(true);
                } else if (hasGoodsData && mGoodsView.isEditMode()) {
                    mView.setRightButtonText(GoodsListUtils.getStringRes(R.string.cancel));
                    mView.showRightButton(true);
                } else {
                    mView.showRightButton(false);
                }
                break;
            case 1:
                mView.showRightButton(false);
                break;
            case 2:
                if (browsList != null && !browsList.isEmpty()) {
                    mView.setRightButtonText(GoodsListUtils.getStringRes(R.string.cleal_all));
                    mView.showRightButton(true);
                } else {
                    mView.showRightButton(false);
                }
                break;
            default:
                mView.showRightButton(false);
                break;
        }

    }

    @Override
    public void refreshGoodsDataWhenBackFromDetail(String newGoodsCodes) {
        // The first call only records the codes. A later call reloads from page 1 when they
        // differ, e.g. "a,b" then "a", or any code followed by null.
        if (originGoodsCodes != null && !originGoodsCodes.equals(newGoodsCodes)) {
            getGoodsData(false, true);
        }
        originGoodsCodes = newGoodsCodes;
    }

    @Override
    public void onViewDestory() {
        // Each task is cancelled and nulled, so a later get* call passes the null check and can
        // start a new request.
        if (mStoreTask != null) {
            mStoreTask.cancel();
            mStoreTask=null;
        }
        if (mDeleteTask != null) {
            mDeleteTask.cancel();
            mDeleteTask=null;
        }
        if (mGoodsTask != null) {
            mGoodsTask.cancel();
            mGoodsTask=null;
        }
        if (mRefreshIdTask!=null){
            mRefreshIdTask.cancel();
            mRefreshIdTask=null;
        }
        if (mBrowseTask != null) {
            mBrowseTask.cancel();
            mBrowseTask=null;
        }

    }
    @Override
    public void browseStart(){
        getBrowseData(true);
    }
    @Override
    public void storeStart() {
        getStoreData(true, true);
    }

    @Override
    public void start() {
        // The goods tab loads with the loading layer and a full reset, which also refreshes
        // favorite ids.
        getGoodsData(true,true);
    }

    private class StoreCallback extends LayoutCallback {

        /**
         * True only when the "2002" empty code arrived for page 1; handleEmpty shows the empty
         * layer only then.
         */
        private boolean switchLayer;

        public StoreCallback(ContentLayout2 contentLayout) {
            super(contentLayout, SignErrorHandler.getHandler());
        }

        @Override
        public void handleResponse(String code, MapBean response) {

            mStoreView.refreshComplete();

            if ("1000".equals(code)) {
                // Store lists are handled as raw List values and passed to the store view without
                // conversion.
                List list = (List) response.getOfType("stores");
                String remindTips = response.getString("remindTips");
                int remindNum = response.getInt("remindNum");
                if (list != null && !list.isEmpty()) {

                    // Set whenever any store page has items.
                    hasBrandData = true;
                    iContentLayout.setViewLayer(1);//显示内容

                    if (mStorePage == 1) {
                        setSwitchLayer(false);
                        mStoreView.showStoreList(list);
                        mStoreView.showNoticeTips(remindTips, remindNum);
                        mStoreView.setListViewEnd(false);
                    } else if (mStorePage > 1) {
                        mStoreView.addMoreStoreList(list);
                    }
                    mStorePage++;
                }

                // Read even when the list is empty; is_page 0 means no further page.
                endStoreList = response.getInt("is_page") == 0;
            } else if ("2002".equals(code)) {
                if (mStorePage == 1) {
                    setSwitchLayer(true);
                }
                // Must be assigned before handleEmpty runs, because handleEmpty reads it to decide
                // whether to switch layers.
                switchLayer = mStorePage == 1;
                handleEmpty();
            } else {
                handleError();
            }

            if (endStoreList) {
                mStoreView.setListViewEnd(true);
            } else {
                mStoreView.setListViewEnd(false);
            }

            mStoreView.showShoppingBag(FavorPresenter.shoppingBagHasSku());
        }

        @Override
        public void handleEmpty() {
            // The list is marked finished in every empty case, but only a first-page empty
            // switches to the empty layer.
            endStoreList = true;
            if (switchLayer) {
                if (!TextUtils.isEmpty(mResponse.getMsg())) {
                    View empty = iContentLayout.getLayerView(2);
                    TextView mainText = (TextView) empty.findViewById(R.id.tv_main);
                    TextView tipsText = (TextView) empty.findViewById(R.id.tv_tips);
                    // The message is split at newlines; with two or more parts the first goes to
                    // the main text and the second to the tips. For example "No stores\nGo browse"
                    // gives "No stores" and "Go browse". A one-line message leaves both texts
                    // unchanged.
                    String[] msgs = mResponse.getMsg().split("\n");
                    if (msgs != null && msgs.length > 1) {
                        String msg_main = msgs[0];
                        String msg_tips = msgs[1];
                        if (mainText != null && !TextUtils.isEmpty(msg_main)) {
                            mainText.setText(msg_main);
                        }
                        if (tipsText != null && !TextUtils.isEmpty(msg_tips)) {
                            tipsText.setText(msg_tips);
                        }
                    }
                }
                iContentLayout.setViewLayer(2);//切换显示
            }
        }

        @Override
        public void handleError() {
            super.handleError();
        }
    }


    /**
     * Returns the next store page to request, e.g. 3 after two pages with items since the last
     * reset.
     */
    public int getmStorePage() {
        return mStorePage;
    }
}
