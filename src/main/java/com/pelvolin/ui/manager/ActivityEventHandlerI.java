/*
 * Declares one back-press callback that reports its outcome as a boolean.
 */
package com.pelvolin.ui.manager;

public interface ActivityEventHandlerI {

    boolean onBackPressed();
}
