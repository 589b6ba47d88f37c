/*
 * Shows a fixed-label row and ties its height to the bean's expand flag. When the bean is
 * expanded, the row's height drops to 0. When it is not, the row goes back to 34dp. An
 * expand-click listener set on it fires for the whole row.
 */
package com.pelvolin.ui.favor.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.FavorStoreBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class StoreMoreViewHolder extends FavorStoreViewHolder {

    private TextView mMoreTextView;
    /**
     * Last expand state this holder applied. It starts false, so a first bind with a non-expanded
     * bean keeps the height from XML.
     */
    private boolean isExpand;

    public StoreMoreViewHolder(View itemView) {
        super(itemView);
        mMoreTextView = (TextView) itemView.findViewById(R.id.store_more_text);
        mMoreTextView.setText("更多专场");
    }

    @Override
    public void setData(FavorStoreBean bean) {
        // Layout params change only when the bean's flag differs from the state this holder last
        // applied.
        if (bean.isExpand() && !isExpand) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (layoutParams != null) {
                // Zero height hides the row while it stays in the adapter.
                layoutParams.height = 0;
            }
            isExpand = true;
        } else if (!bean.isExpand() && isExpand){
            isExpand = false;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = GoodsListUtils.dpToPx(34.0F);
            }
        }
    }

    @Override
    public void setExpandClick(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
