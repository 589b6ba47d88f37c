/*
 * Renders an order message in the chat list. bindData records the Message and lets bindState drive
 * the sending spinner, the failure tip and the timestamp from the message's state and time. It
 * then draws the avatar stored in UserPrefs rather than one from the message, tightens the order
 * view's spacing to 4 dp, and hands the message's goods bean to OrderGoodsView.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.order.view.OrderGoodsView;

/*
 * 描述：订单信息
 */
public class OrderMessageHolder implements ItemHolder<Message> {
    private Context context;
    /**
     * 消息
     */
    private Message message;

    public OrderMessageHolder(Context context) {
        this.context = context;
    }

    /**
     * 订单视图
     */
    private OrderGoodsView orderItem;
    /**
     * 网络异常提示
     */
    private TextView networkTipText;

    /**
     * 时间
     */
    private TextView timeText;

    /**
     * 用户头像
     */
    private ImageView iconView;

    /**
     * 进度条
     */
    private ProgressBar progress;
    private RelativeLayout mainLayout;
    private ImageView goodsImage;


    @Override
    public int getLayoutId() {
        return ChatResources.layout.order_message_item;
    }

    @Override
    public void initViews(View convertView) {
        orderItem = (OrderGoodsView) convertView.findViewById(ChatResources.id.order_item);
        networkTipText = (TextView) convertView.findViewById(ChatResources.id.chat_network_tip);
        timeText = (TextView) convertView.findViewById(ChatResources.id.chat_time);
        iconView = (ImageView) convertView.findViewById(ChatResources.id.chat_icon);
        progress = (ProgressBar) convertView.findViewById(ChatResources.id.progress);
        mainLayout = (RelativeLayout) convertView.findViewById(ChatResources.id.order_item_mainlayout);
        goodsImage = (ImageView) convertView.findViewById(ChatResources.id.order_list_goods_img);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void bindData(Message msg, int position) {
        this.message = msg;
        bindState();
        // The avatar URL comes from UserPrefs, not from the message, and chat_icon is passed for
        // both drawable arguments.
        GlideImageManager.getInstance().loadTransformedImage(context, UserPrefs.getInstance(context).getAvatar(), ChatResources.drawable.chat_icon, ChatResources.drawable.chat_icon, new CircleCrop(context), iconView);
        // The 4 dp size is converted once and reused: as full padding around the order view, as
        // padding on mainLayout except its right side, and as the goods image's right margin.
        int widthPx = MiscUtils.dpToPx(4.0F);
        orderItem.setPadding(widthPx, widthPx, widthPx, widthPx);
        mainLayout.setPadding(widthPx, widthPx, 0, widthPx);
        RelativeLayout.LayoutParams goodsImgParams = (RelativeLayout.LayoutParams) goodsImage.getLayoutParams();
        goodsImgParams.rightMargin = widthPx;
        orderItem.setData(msg.getSellGoodsBean(), context, true);
    }

    /**
     * 绑定数据
     */
    private void bindState() {
        // State DEFAULT shows the progress bar and FAILURE shows the network tip; any other state
        // hides both.
        if (Message.State.DEFAULT == message.getState()) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
        if (Message.State.FAILURE == message.getState()) {
            networkTipText.setVisibility(View.VISIBLE);
        } else {
            networkTipText.setVisibility(View.GONE);
        }
        // The time appears only when it is present and the message asks for it to be shown.
        // getTime must hold a decimal long, or Long.parseLong throws NumberFormatException during
        // binding.
        if (!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(MiscUtils.formatDate(Long.parseLong(message.getTime())));
        } else {
            timeText.setVisibility(View.GONE);
        }

    }
}
