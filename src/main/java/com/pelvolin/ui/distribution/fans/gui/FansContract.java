/*
 * Declares the view and presenter pair for one fans list. The presenter loads pages and pushes
 * them to the view as a full list, as appended pages, as fan counts and as a footer state.
 */
package com.pelvolin.ui.distribution.fans.gui;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.distribution.fans.bean.FansBean;

import java.util.List;

public interface FansContract {
    interface View2 extends BaseView {
        void hideLoading();

        //刷新界面
        void showList(List<FansBean> list);

        //设置脚部信息
        void setLoadMoreState(boolean value);

        //加载更多
        void appendList(List<FansBean> list);

        void showFansCount(List<String> fansCount);
    }

    interface Presenter extends BasePresenter {
        /**
         * @param type 粉丝类型：0-全部；1-直属；2-推荐
         */
        void setArgs(String UID, int type);

        void load(boolean showLoading, boolean isRefresh);
    }
}
