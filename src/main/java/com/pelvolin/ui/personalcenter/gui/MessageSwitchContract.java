/*
 * Pairs the message switch screen with its presenter: the presenter's getMessageData leads to the
 * view's assemble, which builds the rows.
 */
package com.pelvolin.ui.personalcenter.gui;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;

public interface MessageSwitchContract {

    interface View extends ContentLayoutProvider<RxActivity, ContentLayout>{
        // 拼装
        void assemble();
    }

    interface Presenter {
        void getMessageData();
    }
}
