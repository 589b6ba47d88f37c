package com.pelvolin.ui.pintuan.manager;

/** A goods page tells whether it is the group-buy page. */
public interface PinTuanPageCallback {

    boolean isPinTuanPage();
}
