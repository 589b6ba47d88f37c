/*
 * Declares what a code-verification screen offers to the code driving it: its Activity, progress,
 * title, submit and button text, bottom tips, timers, input clearing and message display.
 */
package com.pelvolin.ui.register.manager;

import android.app.Activity;

public interface IUserVerityCodeView {

    Activity getContext();

    void setProgressVisible(int visible);

    void setLoadingProgressVisible(int progress, boolean flag);

    /**
     * setTitleText is overloaded, with one form taking an int and one a String, so the argument
     * type picks the version.
     */
    void setTitleText(int type);

    void setTitleText(String type);

    void setSubmitText(String type);

    void setVerifyBtnText(boolean flag,String text);

    void setBottomTips(int status, CharSequence tips);

    void setBottomTipsClick();

    void setBottomTipsGravity(int visible);

    void startCountTime();

    void startTimeTask();

    void clearCodeInput();

    void validateMobileText(String message);

    void showCodeDialog(String message);

    void startCountDownTimer();

}
