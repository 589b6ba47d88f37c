/*
 * Receives the alarm broadcasts armed by JpNotifiationManager and turns each one into a
 * user-visible reminder. It unpacks the view type and the target intent, copies SHOW_TIME onto
 * that intent, and then routes by type. Sign reminders go to SignPushManager, and clock or
 * TYPE_START-prefixed ones go to FavorUtil for a further check. Every other type is posted
 * directly through JpNotifiationManager.showCustomMessageNotification.
 */
package com.pelvolin.util.notifiation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.activitycenter.manager.SignPushManager;
import com.pelvolin.ui.favor.manager.FavorUtil;

public class MJpNotifiationReceiver extends BroadcastReceiver {

    /**
     * Overwritten on every delivery; nothing from an earlier broadcast is meant to carry over.
     */
    private Intent mTargetIntent;
    private String mViewType;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            mViewType = intent.getExtras().getString("VIEW_TYPE");
            mTargetIntent = intent.getExtras().getParcelable("TARGET_INTENT");
            if (mTargetIntent != null) {
                // Copied so that later handlers can read the scheduled fire time from the target
                // intent itself.
                mTargetIntent.putExtra("SHOW_TIME", intent.getExtras().getLong("SHOW_TIME"));
            }
        } else {
            return;
        }

        if (mTargetIntent != null && !TextUtils.isEmpty(mViewType)) {
            Logger.info("MJpNotifiationReceiver", "viewType =" + mViewType);
            if (mViewType.equals(JpNotifiationManager.TYPE_SIGN)) {
                SignPushManager.getInstance().refreshSignPush(mTargetIntent);
            } else if (mViewType.equals(JpNotifiationManager.TYPE_CLOCK) || mViewType.startsWith(JpNotifiationManager.TYPE_START)) {
                FavorUtil.checkIsShowNotifiation(mViewType,
                        mTargetIntent.getExtras().getString("title")
                        , mTargetIntent.getExtras().getString("contentInfo")
                        , mTargetIntent);
            } else {
                // Ordinary types, including TYPE_LIVE and TYPE_ORDER, are posted without any
                // further check.
                JpNotifiationManager.showCustomMessageNotification(mViewType
                        , mTargetIntent.getExtras().getString("title")
                        , mTargetIntent.getExtras().getString("contentInfo")
                        , mTargetIntent);

            }

        } else {
            Logger.error("MJpNotifiationReceiver", "mTargetIntent = null");
        }


    }
}
