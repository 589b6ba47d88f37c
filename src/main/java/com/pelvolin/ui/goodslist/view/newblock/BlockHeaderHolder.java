/*
 * Binds a header row that is only a title. The bean's margin value becomes the row's top padding
 * and its tab name becomes the title. setClick is left empty, so a listener passed to it is
 * dropped.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class BlockHeaderHolder extends BlockViewHolder {
    private TextView title;
    public BlockHeaderHolder(View itemView){
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.jp_blocks_header_title);
    }
    @Override
    public void setData(JPGoodsBean data) {
        itemView.setPadding(0, GoodsListUtils.getDimensionPx(data.getMargin_top()), 0, 0);
        title.setText(data.getTabname());
    }

    @Override
    public void setClick(View.OnClickListener listener) {

    }


}
