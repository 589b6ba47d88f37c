package com.pelvolin.ui.goodslist;

import android.support.v7.widget.RecyclerView;

import com.base.ib.view.HeaderAware;

import java.util.concurrent.Callable;

/** Waits on a goods list's rows: the data rows its adapter holds (header and footer aside). */
final class GoodsRows {

    private GoodsRows() {
    }

    static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && ((HeaderAware) list.getAdapter()).getCount() == n;
            }
        };
    }
}
