/*
 * Binds a group-name row: the constructor finds the group TextView once, setData writes the bean's
 * tab name into it, and click listeners are ignored.
 */
package com.pelvolin.ui.favor.view;

import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;

public class FootprintGroupViewHolder extends BlockViewHolder {


    /**
     * Looked up once in the constructor, so each rebind only sets text.
     */
    private TextView groupText;

    public FootprintGroupViewHolder(View itemView) {
        super(itemView);
        groupText = (TextView) itemView.findViewById(R.id.jp_group_name);
    }

    @Override
    public void setData(JPGoodsBean bean) {
        groupText.setText(bean.getTabname());
    }

    @Override
    public void setClick(View.OnClickListener listener) {

    }
}
