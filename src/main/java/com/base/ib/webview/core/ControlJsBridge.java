package com.base.ib.webview.core;

/**
 * The page's "Control" object. It offers the page nothing yet: the web fragment registers it so
 * that pages testing for window.Control find it.
 */
public class ControlJsBridge {
}
