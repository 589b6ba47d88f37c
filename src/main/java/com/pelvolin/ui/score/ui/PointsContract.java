/*
 * Pairs the view and presenter for the points-mall list: the presenter fetches and pages goods and
 * pushes results, the empty state and the end of list through View, while the view forwards
 * refresh and load-more gestures.
 */
package com.pelvolin.ui.score.ui;

import com.base.ib.mvp.BaseView;
import com.base.ib.mvp.BasePresenter;
import com.pelvolin.bean.JPIntegralBean;

import java.util.List;

/**
 * @package com.pelvolin.ui.score.ui
 */

public class PointsContract {
    interface View extends BaseView<Presenter> {
        void showData(List<JPIntegralBean> list);

        void addMoreData(List<JPIntegralBean> list);

        void showHeader();

        void showEmpty();

        void requestComplete(int page);

        void setResultListEnd(boolean end);
    }

    interface Presenter extends BasePresenter {
        void refresh(boolean isEmpty);

        void loadmore();

        void setPosition(int time);
    }
}
