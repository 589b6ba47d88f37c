/*
 * Binds a customer service message row by passing the bean to an embedded MsgView, along with
 * whether the row is the first in the list.
 */
package com.pelvolin.ui.message.view;

import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.SystemMessageBean;

public class CustomerSeviceMessageViewHolder extends MessageViewHolder {

    private MsgView msgView;

    private View.OnClickListener mBlockClick;

    public CustomerSeviceMessageViewHolder(View holderView) {
        super(holderView);
        msgView = (MsgView) holderView.findViewById(R.id.msg_view);
    }

    @Override
    public void setData(SystemMessageBean mBean, int position) {
        itemView.setTag(R.id.systemmessage_tag, mBean);
        itemView.setOnClickListener(mBlockClick);
        // MsgView receives only the bean and the first-row flag, so rendering of time and text is
        // left to it.
        msgView.builderView(mBean, position == 0);
    }

    @Override
    public void setClick(View.OnClickListener blockClick) {
        this.mBlockClick = blockClick;
    }
}
