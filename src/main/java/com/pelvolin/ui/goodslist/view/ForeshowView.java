package com.pelvolin.ui.goodslist.view;

import com.base.http.ContentLayout2;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodslist.bean.ForeshowBean;

/**
 * The coming-sale page as its presenter drives it.
 */
public interface ForeshowView extends BaseView<Object> {

    ContentLayout2 getContent();

    void showForeshow(ForeshowBean response);

    /** The reminder was switched (1 on, 0 off) for the shown sale. */
    void onRemindChange(int remind_select, ForeshowBean response);
}
