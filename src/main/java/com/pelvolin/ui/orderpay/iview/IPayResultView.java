/*
 * View contract for the pay result screen, built on the content-layout provider. It takes a
 * JPPayResultBean and a pay type and result pair, and sets a title or a PT title bar. It shows
 * ads, mid ads and recommended goods, and sets PT button text. It also handles the purse amount
 * and status and the countdown timer, and reports getSyPayType and the purse amount back.
 */
package com.pelvolin.ui.orderpay.iview;

import com.base.ib.bean.SlideBean;
import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;

import java.util.List;

public interface IPayResultView extends ContentLayoutProvider<RxActivity, ContentLayout> {

    void initResultDate(JPPayResultBean resultBean);

    void showPayResult(String pay_type, String pay_result);

    void setTitleText(int strId);

    void setPTTitleBar();

    void showNewAds(List<SlideBean> slides, double ad_height);

    void showSuccessAd(MultiBlockBean mAdBlock);

    void showMidAdsView(SlideBean jpAdsBean);

    void showSuccessRecommend(List<JPGoodsBean> matchbabyBeanList);

    void setPtBtnText(String str);

    JPPurseBean getPurseBean();

    void cancelCountDownTimer();

    int getPurseStatus();

    void setPurseAmount();

    boolean isOpenPurse();

    String getSyPayType();

    String getJpPurseAmount();
}
