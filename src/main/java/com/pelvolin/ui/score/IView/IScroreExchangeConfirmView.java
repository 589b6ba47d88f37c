/*
 * View contract for the points-exchange confirmation screen: it receives the loaded
 * ScoreExchangeConfirmBean, is told when loading ends, and supplies its content layout.
 */
package com.pelvolin.ui.score.IView;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.score.bean.ScoreExchangeConfirmBean;

public interface IScroreExchangeConfirmView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void loadDataEnd();

    void setViewData(ScoreExchangeConfirmBean data);

}
