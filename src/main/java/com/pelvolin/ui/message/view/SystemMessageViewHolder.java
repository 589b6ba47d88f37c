/*
 * Binds a plain system notice row with no picture. The constructor finds the time, title and
 * content views, setClick keeps the listener, and setData fills the text, stores the bean as the
 * row's systemmessage_tag tag and attaches the listener.
 */
package com.pelvolin.ui.message.view;

import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.SystemMessageBean;

/**
 * Row of a system notice: its time, title and text; a tap opens its link.
 */
public class SystemMessageViewHolder extends MessageViewHolder {
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_content;

    /**
     * Read on each setData call, so setClick must come first; a later setClick only affects rows
     * bound after it.
     */
    private View.OnClickListener mBlockClick;

    public SystemMessageViewHolder(View holderView) {
        super(holderView);
        tv_time = (TextView) holderView.findViewById(R.id.item_systemmessage_tv_time);
        tv_title = (TextView) holderView.findViewById(R.id.item_systemmessage_tv_title);
        tv_content = (TextView) holderView.findViewById(R.id.item_systemmessage_tv_content);
    }

    @Override
    public void setData(SystemMessageBean mBean, int position) {
        itemView.setTag(R.id.systemmessage_tag, mBean);
        itemView.setOnClickListener(mBlockClick);
        tv_time.setText(mBean.getShowtime());
        tv_title.setText(mBean.getTitle());
        tv_content.setText(mBean.getContent());
    }

    @Override
    public void setClick(View.OnClickListener blockClick) {
        this.mBlockClick = blockClick;
    }
}
