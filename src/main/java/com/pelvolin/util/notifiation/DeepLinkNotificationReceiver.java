/*
 * Responds to any broadcast it receives by telling the shared deep-link manager to dismiss its
 * deep-link view; the sender context and the intent's contents are not read.
 */
package com.pelvolin.util.notifiation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.view.TXTuiDeeplinkManager;

public class DeepLinkNotificationReceiver extends BroadcastReceiver {
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DeepLinkNotificationReceiver() {
    }

    @Override
    public void onReceive(Context sender, Intent intent) {
        // Nothing from the intent is checked, so every delivery leads to a dismiss call.
        TXTuiDeeplinkManager.getInstance().dismissTXDeeplinkView();
    }
}
