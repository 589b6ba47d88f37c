/*
 * Declares a one-method callback, disPopWindow, for implementers to define.
 */
package com.pelvolin.ui.login.manager;

public interface OnLoginListener {

     void disPopWindow();
}
