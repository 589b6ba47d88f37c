/*
 * Binds an activity-type message to its row: it shows the time and hands the banner and ad entries
 * to the embedded ActiveMsgView.
 */
package com.pelvolin.ui.message.view;

import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.SystemMessageBean;

public class ActiveMessageViewHolder extends MessageViewHolder {
    private TextView tv_time;
    private ActiveMsgView activeMsgView;

    private View.OnClickListener mBlockClick;

    public ActiveMessageViewHolder(View holderView) {
        super(holderView);
        tv_time = (TextView) holderView.findViewById(R.id.item_activemessage_tv_time);
        activeMsgView = (ActiveMsgView) holderView.findViewById(R.id.active_msg);
    }

    @Override
    public void setData(SystemMessageBean mBean, int position) {
        // The bean is tagged under systemmessage_tag so the shared row listener can find it.
        // setClick must be called before setData, otherwise a null listener is attached.
        itemView.setTag(R.id.systemmessage_tag, mBean);
        itemView.setOnClickListener(mBlockClick);
        tv_time.setText(mBean.getShowtime());
        activeMsgView.builderViews(mBean);
    }

    @Override
    public void setClick(View.OnClickListener blockClick) {
        this.mBlockClick = blockClick;
    }


}
