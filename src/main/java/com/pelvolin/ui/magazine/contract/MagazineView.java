/*
 * View contract for the magazine page: it provides the content layout and its owning activity, and
 * receives share info, the image list and the jump URL from the presenter.
 */
package com.pelvolin.ui.magazine.contract;

import com.base.ib.bean.ActivityBean;
import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

public interface MagazineView extends ContentLayoutProvider<RxActivity,ContentLayout> {

    void setShareInfo(String shareInfo);

    void showImageList(List<ActivityBean.ImageItemBean> detail);

    void setJumpUrl(String jumpUrl);
}
