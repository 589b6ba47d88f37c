/*
 * Binds a goods-card message into a row aligned to the side chosen at construction. The row shows
 * the goods picture, title and price, and for the user's own cards the sending state. The click
 * listener is set once, so it reads the goods from the message field that bindData updates on
 * every reuse.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;

/**
 * A goods card in the chat: the user's own (side 0, on the right, with its sending state) or one a
 * seller sent (side 1, on the left). A tap opens the goods.
 */
public class BrowsrecordItem implements ItemHolder<Message> {

    private final Context context;
    /**
     * 0 is the user's side (right). Any other value is treated as the seller's side (left).
     */
    private final int side;
    private LinearLayout card;
    private ImageView goodsIcon;
    private TextView titleView;
    private TextView priceView;
    private ProgressBar progress;
    private TextView failureTip;
    private Message message;

    public BrowsrecordItem(Context context, int side) {
        this.context = context;
        this.side = side;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_browse_record_item;
    }

    /**
     * The layout root must be a LinearLayout, because initViews casts it to set the row's gravity
     * from the side.
     */
    @Override
    public void initViews(View root) {
        card = (LinearLayout) root.findViewById(R.id.browse_card);
        goodsIcon = (ImageView) root.findViewById(R.id.goods_icon);
        titleView = (TextView) root.findViewById(R.id.goods_title);
        priceView = (TextView) root.findViewById(R.id.price);
        progress = (ProgressBar) root.findViewById(R.id.progress);
        failureTip = (TextView) root.findViewById(R.id.chat_network_tip);
        ((LinearLayout) root).setGravity(side == 0 ? Gravity.RIGHT : Gravity.LEFT);
    }

    @Override
    public void setListeners() {
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any bind the message is null and a tap does nothing. A tap also does
                // nothing when the goods has no jump url.
                IMGoodsBean goods = message == null ? null : message.getRecordBean();
                if (goods != null && !TextUtils.isEmpty(goods.getGoodsJumpUrl())) {
                    Controller.openGoodsUrl(goods.getGoodsJumpUrl());
                }
            }
        });
    }

    @Override
    public void bindData(Message item, int position) {
        message = item;
        IMGoodsBean goods = item.getRecordBean();
        if (goods != null) {
            GlideImageManager.getInstance().loadImage(context, goods.getPicUrl(), 0, goodsIcon);
            titleView.setText(goods.getTitle());
            // The price gets "¥" in front, so a cprice of "59.00" shows as "¥59.00".
            priceView.setText("¥" + goods.getCprice());
        }
        boolean own = side == 0;
        // Only own cards show a state: the spinner while the message is still DEFAULT, and the
        // failure tip once it is FAILURE. A SUCCESS card and every seller card hide both.
        progress.setVisibility(own && item.getState() == Message.State.DEFAULT ? View.VISIBLE : View.GONE);
        failureTip.setVisibility(own && item.getState() == Message.State.FAILURE ? View.VISIBLE : View.GONE);
    }
}
