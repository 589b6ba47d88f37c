package com.base.ib.view;

/**
 * An adapter whose first row may be a header: lists subtract it when they turn rows into items.
 */
public interface HeaderAware {
    boolean hasHeader();

    /** The number of items, header and footer not counted. */
    int getCount();
}
