/*
 * Binds one store message row. The constructor finds the time, picture, title and content views
 * once, setClick stores the row listener, and setData fills the views, tags the row with its bean
 * and attaches that listener. The picture loads through GlideImageManager with a placeholder and a
 * failure image.
 */
package com.pelvolin.ui.message.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.SystemMessageBean;

/**
 * Row of a store news item: its time, picture, title and text; a tap opens its link.
 */
public class StoreMessageViewHolder extends MessageViewHolder {
    private TextView tv_time;
    private ImageView iv_pic;
    private TextView tv_title;
    private TextView tv_content;

    /**
     * setClick must set this before setData runs; otherwise the row gets a null listener.
     */
    private View.OnClickListener mBlockClick;

    public StoreMessageViewHolder(View holderView) {
        super(holderView);
        tv_time = (TextView) holderView.findViewById(R.id.item_storemessage_tv_time);
        iv_pic = (ImageView) holderView.findViewById(R.id.item_storemessage_iv_pic);
        tv_title = (TextView) holderView.findViewById(R.id.item_storemessage_tv_title);
        tv_content = (TextView) holderView.findViewById(R.id.item_storemessage_tv_content);
    }

    @Override
    public void setData(SystemMessageBean mBean, int position) {
        // Stores the bean on the row under systemmessage_tag, where a listener given the tapped
        // view can read it back.
        itemView.setTag(R.id.systemmessage_tag, mBean);
        itemView.setOnClickListener(mBlockClick);
        tv_time.setText(mBean.getShowtime());
        tv_title.setText(mBean.getTitle());
        tv_content.setText(mBean.getContent());
        // default_pic_blank shows while the picture loads, and load_failed shows if the load
        // fails.
        GlideImageManager.getInstance().loadImage(mContext, mBean.getPic(), R.drawable.default_pic_blank, R.drawable.load_failed, iv_pic);
    }

    @Override
    public void setClick(View.OnClickListener blockClick) {
        this.mBlockClick = blockClick;
    }
}
