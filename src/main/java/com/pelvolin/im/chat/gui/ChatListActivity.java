package com.pelvolin.im.chat.gui;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.im.common.gui.swipebacklayout.IMSwipeBackActivity;

/**
 * Adds nothing beyond the base swipe-back activity apart from the Hack reference.
 */
public class ChatListActivity extends IMSwipeBackActivity {
    // References the hotfix Hack class so this class is not pre-verified
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
