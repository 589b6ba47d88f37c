/*
 * Base for message row holders. It keeps the row view and its context, and requires each subclass
 * to bind a SystemMessageBean and to accept a row click listener.
 */
package com.pelvolin.ui.message.view;

import android.content.Context;
import android.view.View;

import com.pelvolin.ui.message.bean.SystemMessageBean;

/**
 * 动态设置数据的载体的集合
 */
public abstract class MessageViewHolder {

    protected View itemView;

    protected Context mContext;

    public MessageViewHolder(View itemView) {
        this.itemView = itemView;
        // Context comes from the row view, so subclasses can load images without a separate
        // context argument.
        mContext=itemView.getContext();
    }

    public abstract void setData(SystemMessageBean mBean, int position);

    public abstract void setClick(View.OnClickListener onClickListener);
}
