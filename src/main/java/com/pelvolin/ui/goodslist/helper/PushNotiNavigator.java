package com.pelvolin.ui.goodslist.helper;

import android.app.Activity;

/**
 * Back from a page: a page opened from a push (push_noti above 0) has no screen under it, so the
 * main screen opens first; the page then finishes.
 */
public class PushNotiNavigator {

    public static void navigateBack(Activity activity, int pushNoti) {
        if (pushNoti > 0) {
            MainPresenter.startMainActivity(activity);
        }
        activity.finish();
    }
}
