/*
 * Declares one no-argument callback, refresh, that returns nothing.
 */
package com.pelvolin.util;

/**
 * 适配器刷新接口.
 */
public interface RefreshAdapterCallBack
{
    void refresh();
}
