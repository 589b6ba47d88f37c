/*
 * Binds a commission message row: time, message title, goods picture and title, an amount line and
 * the commission text. All of them are copied straight from the SystemMessageBean with no
 * formatting.
 */
package com.pelvolin.ui.message.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.SystemMessageBean;

public class CommissionMessageViewHolder extends MessageViewHolder {
    private TextView mTime;
    private TextView mMsgTitle;
    private ImageView mGoodsImg;
    private TextView mGoodsTitle;
    private TextView mContent;
    private TextView mGoodsCommission;

    private View.OnClickListener mBlockClick;

    public CommissionMessageViewHolder(View holderView) {
        super(holderView);
        // All six views are looked up once here and reused for every bind.
        mTime = (TextView) holderView.findViewById(R.id.item_time);
        mMsgTitle = (TextView) holderView.findViewById(R.id.item_msg_title);
        mGoodsImg = (ImageView) holderView.findViewById(R.id.item_goods_img);
        mGoodsTitle = (TextView) holderView.findViewById(R.id.item_goods_title);
        mContent = (TextView) holderView.findViewById(R.id.item_content);
        mGoodsCommission = (TextView) holderView.findViewById(R.id.item_commission);
    }

    @Override
    public void setData(SystemMessageBean mBean, int position) {
        // The row listener is whatever setClick last stored. If setData runs first, the row gets a
        // null listener and no click action until it is bound again.
        itemView.setTag(R.id.systemmessage_tag, mBean);
        itemView.setOnClickListener(mBlockClick);
        mTime.setText(mBean.getShowtime());
        mMsgTitle.setText(mBean.getTitle());
        GlideImageManager.getInstance().loadImage(mContext, mBean.getPic(), 16, mGoodsImg);
        mGoodsTitle.setText(mBean.getGoods_title());
        // This field shows the amount, not a content text.
        mContent.setText(mBean.getAmount());
        // Commission text is shown exactly as the bean supplies it.
        mGoodsCommission.setText(mBean.getCommission());
    }

    @Override
    public void setClick(View.OnClickListener blockClick) {
        this.mBlockClick = blockClick;
    }
}
