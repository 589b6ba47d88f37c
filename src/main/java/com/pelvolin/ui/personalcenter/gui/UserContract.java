/*
 * Pairs a View and a Presenter for a personal-center screen on the BaseView/BasePresenter pattern.
 * The presenter fetches page, personal and unread-count data, and the view renders grade info,
 * blocks, ads, notices, red points and password state from it.
 */
package com.pelvolin.ui.personalcenter.gui;

import com.base.ib.bean.SlideBean;
import com.base.ib.mvp.BaseView;
import com.base.ib.mvp.BasePresenter;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.UserCenterBean;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.util.List;
import java.util.Map;

public class UserContract {
    /**
     * BaseView is parameterized with this file's Presenter, so each view implementation is typed
     * to the matching presenter.
     */
    interface View extends BaseView<Presenter> {
        /**
         * 处理用户等级信息
         */
        void setGradeInfo(Map<String, String> map);
        /**
         * 设置数据
         */
        void showData(List<JPPersonalCenterBean> pageDataList);

        void setUserInfo(UserCenterBean userCenterInfo);

        void showSlideAd(SideAdBean itemData);

        void setLoginText();

        /**
         * 更换背景
         */
        void updateHeadBg(List<SlideBean> dataList);

        /**
         * 展示运营位
         */
        void showMultiBlock(List<MultiBlockBean> mDataList);

        void showNoticeView(Map<String, String> msgInfo);

        void showRegTips(Map<String, String> item);

        //修改红点的样式
        void updateRedPointVisible(int type);

        //消息数量
        void updateRedPointNum(int count);
        void initRedPoint();

        void updatePwdUI(boolean isSet);
    }

    /**
     * Extends BasePresenter, so an implementation also carries whatever lifecycle calls that base
     * declares, alongside these fetch methods.
     */
    interface Presenter extends BasePresenter {
        void requestData();

        void requestPersonalData();

        void callMobileInfo();

        void getNoReadCount();

        void isPelvolin(boolean isClickTV1);
    }
}
