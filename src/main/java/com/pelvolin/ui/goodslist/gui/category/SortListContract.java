/*
 * Defines the two sides of the category goods list: a presenter that loads and pages data, and a
 * view that renders the goods, ads, banner, danmu and footer states it is given.
 * JPSortListFragment implements the view. It calls refresh and loadMore from its reload, pull and
 * load-more callbacks, and reads getServer_json for page duration reports.
 */
package com.pelvolin.ui.goodslist.gui.category;

import com.base.http.ContentLayout2;
import com.base.http.MapBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.bean.TopAdBean;
import com.pelvolin.ui.pintuan.bean.PinDanmuBean;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface SortListContract {

    interface SortListView extends BaseView<SortListPresenter> {

        int getDragX();

        int getDragY();

        void setContentBackground(boolean isContentValid);

        boolean isVisibleToUser();

        /**
         * JPSortListFragment returns false and renders nothing for a null or empty goods list, and
         * returns true once the page is drawn.
         */
        boolean renderPage(List<SlideBean> slideList, List<JPGoodsBean> goodsList, List<SelectSortBean> selectList, TopAdBean topAd, int position, int sideAdExtraWidth, int sideAdExtraHeight);

        void setPendingRefresh(boolean isRefreshOnResume);

        void setRefreshing(boolean isRefreshing);

        int getGoodsCount();

        void showSideAd(SideAdBean value);

        void showTopAd(TopAdBean topAd);

        void showPinDanmu(List<PinDanmuBean> value);

        void showBanner(List<SlideBean> slideList);

        void showLoadMoreError(boolean isError, String errorMsg);

        void showGoods(List<JPGoodsBean> goodsList, boolean isNotSubscribeCategory, boolean isSubscribeCategory);

        void insertGoods(Map<Integer, JPGoodsBean> map);

        void showBackToTop(int searchSize);

        void finishPullRefresh();

        void appendGoods(List<JPGoodsBean> values);

        void releaseViews();

        ContentLayout2 getContent();

        /** The list has no further page. */
        void showNoMore(boolean noMore);

        /** A page failed while no goods are shown: the list gives way to the error view. */
        void showEmptyError(boolean show);
    }

    /**
     * The presenter is also Serializable.
     */
    interface SortListPresenter extends BasePresenter, Serializable {

        void refresh();

        void loadMore();

        void renderUI(MapBean net);

        boolean resetCacheData();

        void clear();

        String getServer_json();
    }
}
