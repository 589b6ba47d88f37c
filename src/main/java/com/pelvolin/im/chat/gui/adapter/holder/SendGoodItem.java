/*
 * Shows a goods card with picture, title and price, and a button that sends that card into the
 * chat through ChatSocketManager. bindData stores the message whose record bean the button sends
 * later. When the session is not yet in state 2, the send is deferred through a callback
 * registered with the socket manager.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ActionListener;
import com.pelvolin.im.chat.manager.ChatSocketManager;

public class SendGoodItem implements ItemHolder<Message> {
    private Context context;
    // 数据
    private Message message;
    // 控件
    private ImageView goodsIcon;
    private TextView goodsTitle;
    private TextView priceText;
    private TextView sendGoodButton;

    public SendGoodItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.send_good_item;
    }

    @Override
    public void initViews(View containerView) {
        goodsIcon = (ImageView) containerView.findViewById(ChatResources.id.goods_icon);
        goodsTitle = (TextView) containerView.findViewById(ChatResources.id.goods_title);
        priceText = (TextView) containerView.findViewById(ChatResources.id.price);
        sendGoodButton = (TextView) containerView.findViewById(ChatResources.id.send_good);
    }

    @Override
    public void setListeners() {
        sendGoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any bind, or on a message without a record bean, are ignored.
                if (message == null || message.getRecordBean() == null) {
                    return;
                }

                // In session state 2 the card is sent at once. Otherwise a callback is registered
                // through setCallbackAndSend and sends the card when onAction fires. The callback
                // is cleared after sending so it runs only once. onAction sends the card taken
                // at tap time.
                final IMGoodsBean tappedBean = message.getRecordBean();
                if (2 == ChatSocketManager.getInstance().getSessionState()) {
                    ChatSocketManager.getInstance().sendGoodsCard(message.getRecordBean());
                    // Clears any callback still pending from an earlier tap made outside state 2,
                    // so that card is not sent afterwards as well.
                    ChatSocketManager.getInstance().setCallback(null);
                } else {
                    ChatSocketManager.getInstance().setCallbackAndSend(new ActionListener() {
                        @Override
                        public void onAction() {
                            ChatSocketManager.getInstance().sendGoodsCard(tappedBean);
                            ChatSocketManager.getInstance().setCallback(null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void bindData(Message data, int position) {
        this.message = data;
        // Without a bean the views are left as they were; the price is the bean's value prefixed
        // with the yuan sign, for example "¥99".
        IMGoodsBean bean = data.getRecordBean();
        if (bean != null) {
            GlideImageManager.getInstance().loadImage(context, bean.getPicUrl(), 0, goodsIcon);
            goodsTitle.setText(bean.getTitle());
            priceText.setText("¥" + bean.getCprice());
        }
    }
}
