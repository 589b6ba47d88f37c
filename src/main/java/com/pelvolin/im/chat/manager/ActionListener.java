/*
 * Callback interface with one no-argument action method.
 */
package com.pelvolin.im.chat.manager;

public interface ActionListener {
    public void onAction();
}
