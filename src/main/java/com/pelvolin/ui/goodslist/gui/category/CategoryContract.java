/*
 * Declares how the category page's presenter and view talk to each other. The presenter side adds
 * nothing to BasePresenter. The view side supplies the category id and the content layout whose
 * layers show loading or content, and it receives the side ad, menu tabs, slides and blocks.
 */
package com.pelvolin.ui.goodslist.gui.category;

import com.base.http.ContentLayout2;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.gui.main.ListTabFragment;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.util.List;

public interface CategoryContract {

    interface Presenter extends BasePresenter {

    }

    interface View2 extends BaseView<ListTabFragment> {

        String getCid();

        /**
         * 展示SideBar
         *
         * @param avatars
         */
        void showSideAd(SideAdBean avatars);

        void showMenu(List<MenuItemBean> menuItems);

        /**
         * 展示slide和折扣图等block
         *
         * @param slides
         * @param blocks
         */
        void showSlidesAndBlocks(List<SlideBean> slides, List<MultiBlockBean> blocks);

        /**
         * Runs for every response before the result code is checked, so it is called on failures
         * as well as successes.
         */
        void onDataLoaded();

        ContentLayout2 getContent();
    }
}
