/*
 * Binds a delivery message row with the time, picture, title and content text from the
 * SystemMessageBean. The row's click handling comes from setClick.
 */
package com.pelvolin.ui.message.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.SystemMessageBean;

public class DeliverMessageViewHolder extends MessageViewHolder {
    private TextView tv_time;
    private ImageView iv_pic;
    private TextView tv_title;
    private TextView tv_content;

    private View.OnClickListener mBlockClick;

    public DeliverMessageViewHolder(View holderView) {
        super(holderView);
        // Views are found once by their item_delivermessage ids and kept for each later bind.
        tv_time = (TextView) holderView.findViewById(R.id.item_delivermessage_tv_time);
        iv_pic = (ImageView) holderView.findViewById(R.id.item_delivermessage_iv_head);
        tv_title = (TextView) holderView.findViewById(R.id.item_delivermessage_tv_title);
        tv_content = (TextView) holderView.findViewById(R.id.item_delivermessage_tv_content);
    }

    @Override
    public void setData(SystemMessageBean mBean, int position) {
        // setClick must run before the first setData, because the stored listener is read here on
        // each bind.
        itemView.setTag(R.id.systemmessage_tag, mBean);
        itemView.setOnClickListener(mBlockClick);
        tv_title.setText(mBean.getTitle());
        tv_content.setText(mBean.getContent());
        tv_time.setText(mBean.getShowtime());
        // This call passes two drawable resources to the loader, where the favor and best holders
        // pass the number 16.
        GlideImageManager.getInstance().loadImage(mContext,mBean.getPic(), R.drawable.default_pic_blank, R.drawable.load_failed, iv_pic);

    }

    @Override
    public void setClick(View.OnClickListener blockClick) {
        this.mBlockClick = blockClick;
    }
}
