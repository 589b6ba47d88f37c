package com.pelvolin.ui.goodsdetail.adapter;

/**
 * The cover-flow adapter under the name the history dialog and the tab indicator use: subclasses
 * give only the content of each item, {@link FancyCoverFlowAdapter} wraps it.
 */
public abstract class CoverFlowAdapter extends FancyCoverFlowAdapter {
}
