/*
 * Shows an order card in the chat: creation time, total paid, a row of product thumbnails and the
 * item count. The constructor sizes the thumbnail row once from the screen's short side. bindData
 * rebuilds the row on every bind and caps it at that size, while the count still reports every
 * product.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.order.bean.NewOrderItemBean;

import java.util.List;

public class AftersalesOrderHolder implements ItemHolder<Message> {

    private TextView orderTime;
    private TextView goodsPrice;
    private TextView goodsNum;
    private LinearLayout goodsContainer;
    private Context context;
    /**
     * Counts the thumbnails that fit after a 106dp allowance, each in a 70dp slot (60dp image plus
     * 10dp right margin). On a 1080px short side at 3x density: (1080 - 318) / 210 = 3 by integer
     * division.
     */
    private int goodsPerRow;
    /**
     * A single params object shared by every thumbnail view this holder adds.
     */
    private LinearLayout.LayoutParams imageParams;

    public AftersalesOrderHolder(Context context) {
        this.context = context;
        goodsPerRow = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(106))
                / MiscUtils.dpToPx(70);
        imageParams = new LinearLayout.LayoutParams(MiscUtils.dpToPx(60), MiscUtils.dpToPx(60));
        imageParams.rightMargin = MiscUtils.dpToPx(10);
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.aftersales_order_item;
    }

    @Override
    public void initViews(View itemView) {
        orderTime = (TextView) itemView.findViewById(ChatResources.id.item_order_time);
        goodsPrice = (TextView) itemView.findViewById(ChatResources.id.item_goods_price);
        goodsNum = (TextView) itemView.findViewById(ChatResources.id.item_goods_num);
        goodsContainer = (LinearLayout) itemView.findViewById(ChatResources.id.item_goods_container);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void bindData(Message dataBean, int position) {
        NewOrderItemBean bean = dataBean.getOrderItemBean();
        if (bean != null) {
            orderTime.setText(bean.getInfo().getCreate_time());
            // The label reads "total amount", followed by the paid amount.
            goodsPrice.setText("总金额：￥" + bean.getInfo().getPay_amount());

            List<NewOrderItemBean.GoodsBean> goods = bean.getGoods();
            if (!MiscUtils.isEmpty(goods)) {
                // The capped list is used only for drawing; the count below still uses the full
                // size, so 5 goods on a 3-slot row show 3 images and "5".
                if (bean.getGoods().size() > goodsPerRow) {
                    goods = goods.subList(0, goodsPerRow);
                }

                // Clears the thumbnails from the previous bind; without this a recycled card would
                // keep adding images.
                goodsContainer.removeAllViews();
                for (int i = 0; i < goods.size(); i++) {
                    ImageView image = new ImageView(context);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    GlideImageManager.getInstance().loadImage(context, goods.get(i).getImages(), 0, image);
                    goodsContainer.addView(image, imageParams);
                }

                goodsNum.setText("共" + bean.getGoods().size() + "件");
            } else {
                // An empty or null product list clears both the thumbnail row and the count text.
                goodsContainer.removeAllViews();
                goodsNum.setText("");
            }
        }
    }
}
