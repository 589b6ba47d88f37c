package com.pelvolin.ui.goodslist.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;

/**
 * Leaves a page for the main screen: the main screen is brought to the front (the pages above it
 * close) and the leaving activity finishes. The flag goes to the main screen as "push_noti".
 */
public class ActivityExitHelper {

    /** Back to the main screen from a page that was opened from a push. */
    public static void backToHome(Activity activity) {
        MainPresenter.startMainActivity(activity);
    }

    public static void open(Activity activity, int flag) {
        jumpToMain(activity, flag);
    }

    public static void exit(Context context, int flag) {
        jumpToMain(context, flag);
    }

    public static void jumpToMain(Context context, int flag) {
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.putExtra("push_noti", flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
