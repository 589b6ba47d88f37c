/*
 * Defines the MVP contract for the favorites screen: one Presenter is shared by a host View and
 * three list views, for favored goods, favored stores and browse history. The host View owns the
 * title bar's right button, edit-mode UI and the current tab index. The presenter pushes data,
 * paging state and empty states into the list views through their callbacks, and the views send
 * refresh, load-more, delete and edit-mode requests back through Presenter methods.
 */
package com.pelvolin.ui.favor.gui;

import android.widget.TextView;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.base.ib.mvp.PresenterView;
import com.pelvolin.ui.favor.bean.FavorStoreBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

public interface FavorContract {

    /**
     * Each tab has its own refresh and load-more pair, so a goods-list pull calls
     * refreshGoodsFavor and never touches the store list.
     */
    interface Presenter extends BasePresenter {

        void loadMoreStoreFavor();

        void loadMoreGoodsFavor();

        void refreshStoreFavor();

        void refreshGoodsFavor();

        void deleteGoodsFavor(List<JPGoodsBean> deleteGoodsList);

        @Override
        void start();

        void storeStart();

        void browseStart();

        void clearBrowseData();

        void refreshGoodsDataWhenBackFromDetail(String mStartUrl);

        void onViewDestory();

        void checkMode();

        void changeRightText(int position);

        void refreshFavorIds();
    }

    /**
     * The host screen's view, which shows and relabels the right title-bar button and reports
     * which tab is selected.
     */
    interface View extends BaseView<Presenter> {

        String getRightButtonText();

        void setRightButtonText(String txt);

        void showRightButton(boolean isShow);

        void editModeUI(boolean flag);

        int getTabIndex();
    }

    /**
     * FavorGoodsFragment implements this contract: setList resets paging and turns load-more back
     * on, and setListViewEnd switches load-more off once the last page has arrived.
     */
    interface GoodsView extends PresenterView<Presenter> {

        void setList(List<JPGoodsBean> goodsList);

        void addMoreList(List<JPGoodsBean> goodsList);

        void refreshComplete();

        void setListViewEnd(boolean isEnd);

        void enterEditMode();

        void exitEditMode();

        void onSuccessFromDelete(String msg);

        void setBottomDeleteUI(boolean flag);

        void handleFavorGoodsEmpty(List<JPGoodsBean> positionList);

        void setRecommendGoods(List<JPGoodsBean> data);

        void showShoppingBag(boolean isShow);

        boolean isEditMode();

        TextView getEmptyTextInfoView();

        void showNoticeTips(String tips, int tipsCount);

        void setBackToTopData(int position);
    }

    /**
     * Store-favorites counterpart of GoodsView, with the same refresh, paging-end, bag and tips
     * callbacks but without edit-mode or delete calls.
     */
    interface StoreView extends PresenterView<Presenter> {
        void showStoreList(List<FavorStoreBean> goodsList);

        void addMoreStoreList(List<FavorStoreBean> goodsList);

        void refreshComplete();

        void setListViewEnd(boolean isEnd);

        void showShoppingBag(boolean isShow);

        void showNoticeTips(String tips, int tipsCount);
    }

    /**
     * Browse-history view: it receives the whole list with a back-to-top position in one call and
     * can show a confirm-clear dialog.
     */
    interface BrowseView extends PresenterView<Presenter> {
        void showList(List<JPGoodsBean> goodsList, int back_to_top_position);

        void showClearDialog();

        void showShoppingBag(boolean isShow);

        void hideView();
    }
}
