/*
 * Binds a header row: the constructor looks up the title TextView once, each setData writes the
 * bean's tab name into it, and any click listener passed in is ignored.
 */
package com.pelvolin.ui.favor.view;

import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;

public class FavorHeaderViewHolder extends BlockViewHolder {
    public FavorHeaderViewHolder(View itemView) {
        super(itemView);
        tabText = (TextView) itemView.findViewById(R.id.jp_blocks_header_title);
    }

    @Override
    public void setData(JPGoodsBean bean) {
        tabText.setText(bean.getTabname());
    }

    private TextView tabText;


    @Override
    public void setClick(View.OnClickListener listener) {

    }
}
