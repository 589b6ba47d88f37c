/*
 * Operations a user-account screen offers its logic: build rows from account beans, refresh avatar
 * and birthday, expose its layout and Activity.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;

import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.personalcenter.bean.UserAccountBean;

import java.util.List;

public interface UserAccountContract {
    void builderView(List<UserAccountBean> list);

    ContentLayout getContentLayout();

    void setAvatar();

    void updateBirthday(String str);

    Activity getDepend();

}
