/*
 * Shows one text row: the TextView is found once in the constructor, and each setData writes the
 * bean's title into it.
 */
package com.pelvolin.ui.favor.view;

import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.FavorStoreBean;

public class NoSaleStoreViewHolder extends FavorStoreViewHolder {

    private TextView mNoSaleTextView;

    public NoSaleStoreViewHolder(View itemView) {
        super(itemView);
        mNoSaleTextView = (TextView) itemView.findViewById(R.id.no_sale_text);
    }

    @Override
    public void setData(FavorStoreBean bean) {
        mNoSaleTextView.setText(bean.getTitle());
    }
}
