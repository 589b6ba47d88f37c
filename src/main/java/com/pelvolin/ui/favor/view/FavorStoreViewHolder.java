/*
 * Base holder for rows bound from a FavorStoreBean. Subclasses must implement setData. The click
 * and expand-click hooks ignore their listener unless a subclass overrides them.
 */
package com.pelvolin.ui.favor.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolin.ui.favor.bean.FavorStoreBean;

public abstract class FavorStoreViewHolder extends RecyclerView.ViewHolder {

    public FavorStoreViewHolder(View itemView) {
        super(itemView);
    }

    public void setClick(View.OnClickListener listener){

    }

    public void setExpandClick(View.OnClickListener listener){

    }

    public abstract void setData(FavorStoreBean bean);
}
