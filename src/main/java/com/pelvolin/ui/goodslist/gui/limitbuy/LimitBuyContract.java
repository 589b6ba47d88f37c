/*
 * Declares the interfaces between the limit-buy screen, its presenter and a bottom bar.
 * LimitBuyView takes tabs, header data such as slides, blocks, countdown and hot items, the goods
 * list, and scroll and layer state, while BottomBarView shows the bar items.
 */
package com.pelvolin.ui.goodslist.gui.limitbuy;

import com.base.http.ContentLayout2;

import com.base.ib.bean.SlideBean;
import com.base.ib.bean.TabBean;
import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;
import com.pelvolin.ui.goodslist.bean.LimitHotBean;
import com.pelvolin.ui.goodslist.bean.LimitTabBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.bottombar.item.BottomBarItem2;

import java.util.List;

/**
 * 限时购契约类
 */
public interface LimitBuyContract {

    /**
     * Parameterized with BottomBarControl, so the view's presenter type also carries the bar
     * controls below.
     */
    interface LimitBuyView extends BaseView<BottomBarControl> {
        ContentLayout2 getContent();
        void showTabs(List<LimitTabBean> tabs, int currentIndex, String currentId, String source);
        void setTabSelected(TabBean tab, int scrollState);

        //头布局 流量和热搜数据
        void showSlides(List<SlideBean> slides);
        void showBlocks(List<MultiBlockBean> blocks);
        void setCountdown(long startTime, long endTime);
        void showKeywords(List<String> keys);
        void setHotIndex(int curIndex);
        void showHotItems(List<LimitHotBean> items);

        //商品列表
        void showGoods(List<LimitGoodsBean> goodsList);
        void appendGoods(List<LimitGoodsBean> goodsList);
        void showMessage(String msg);
        void showEmpty();
        void setRefreshing(boolean refreshing);
        void finishLoading();

        void setHeaderOffset(int offset);
        void setContentLayer(int layer);
        void setScrollRange(int startY, int endY);
        int getScrollY();
    }


    interface LimitBuyPresenter extends BasePresenter {
    }



    /**
     * Parameterized with LimitBuyPresenter, which adds no members to BasePresenter.
     */
    interface BottomBarView extends BaseView<LimitBuyPresenter>{
        ContentLayout2 getContent();

        void showBottomBar(List<BottomBarItem2> items);

    }

    /**
     * Bar commands for enabling, selecting, showing, hiding, clearing and resetting the bar, with
     * separate index and position accessors.
     */
    interface BottomBarControl extends BasePresenter{
        void setBarEnabled(boolean  enable);

        void setBarIndex(int index);
        int getBarCount();
        int getBarPosition();
        void setBarPosition(int index);
        void showBar();
        void hideBar();
        void clearBar();
        void resetBar();


        //通知刷新
        void refreshBar();

        /**
         * 轮播条支持
         */
        void startBar();
        void stopBar();
    }




}
