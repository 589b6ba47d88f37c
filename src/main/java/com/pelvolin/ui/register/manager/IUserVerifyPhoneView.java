/*
 * Declares what a phone-verification screen offers to the code driving it: its Activity, progress
 * and loading toggles, code-input control, a timer start, a registered-phone notice and a get-code
 * switch.
 */
package com.pelvolin.ui.register.manager;

import android.app.Activity;

public interface IUserVerifyPhoneView {

    Activity getContext();

    void setProgressVisible(int visible);

    void setLoadingVisible(int progress);

    void setLoadingProgressVisible(int progress, boolean flag);

    void clearCodeInput();

    void inputCodeFocus();

    void startTimeTask();

    void showPhoneRegisted(String type, String message);

    void setGetCodeEnable(boolean enabel);

}
