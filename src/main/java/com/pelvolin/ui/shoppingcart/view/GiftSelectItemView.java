/*
 * Shows one row of a gift selection list: image, name, attributes, quantity, tips, a status tag
 * and a select icon. bind tags the view with the gift id and picks the icon from the passed
 * selection string and the gift's status. No click listeners are set here. getIndex and setIndex
 * only hold a position stored by the caller.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.bean.JPGiftListBean;

public class GiftSelectItemView extends FrameLayout {

    private ImageView selectIcon, giftImage;
    private TextView tagView, nameView, labelsView, numView, statusView;

    private String selectedId;
    private int index;

    public GiftSelectItemView(Context context) {
        super(context);
        initViews();
    }

    public GiftSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // getParent() is passed as the root with attachToRoot false, so the layout is not attached
        // during inflation and is added here by addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sell_gift_select_item_layout, (ViewGroup) getParent(), false);
        addView(view);

        selectIcon = (ImageView) findViewById(R.id.gift_item_iv_select);
        giftImage = (ImageView) findViewById(R.id.gift_item_iv_img);
        tagView = (TextView) findViewById(R.id.gift_item_tv_tag);
        nameView = (TextView) findViewById(R.id.gift_item_name);
        labelsView = (TextView) findViewById(R.id.gift_item_lables);
        numView = (TextView) findViewById(R.id.gift_item_num);
        statusView = (TextView) findViewById(R.id.gift_item_status);
    }

    public void bind(JPGiftListBean bean, String selectedId) {
        setTag(bean.getGift_id());
        GlideImageManager.getInstance().loadImage(getContext(), bean.getImages(), 10, giftImage);
        nameView.setText(bean.getName());
        labelsView.setText(formatAttributes(bean));
        setVisibleText(numView, bean.getNum(), "x" + bean.getNum());
        statusView.setText(bean.getTips());

        //选中状态
        if (selectedId.contains(bean.getGift_id())) {
            this.selectedId = bean.getGift_id();
            selectIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_gift_select_press));
        } else {
            selectIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_commom_select_nor));
        }

        // 可选状态  不可选
        if (1 != bean.getStatus()) {
            selectIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_commom_select_grey));
        }

        // 正常——不显示标签；其他状态——显示
        if (!TextUtils.isEmpty(bean.getStatus_txt())) {
            tagView.setVisibility(VISIBLE);
            tagView.setText(bean.getStatus_txt());
        } else {
            tagView.setVisibility(GONE);
        }
    }

    /**
     * Two spaces separate the values only when the first is non-empty, e.g. "Red" and "XL" give
     * "Red  XL", while an empty first value gives just "XL".
     */
    private String formatAttributes(JPGiftListBean bean) {
        StringBuilder sb = new StringBuilder();
        sb.append(bean.getAv_zvalue());
        if (!TextUtils.isEmpty(bean.getAv_zvalue())) {
            sb.append("  ");
        }
        sb.append(bean.getAv_fvalue());
        return sb.toString();
    }

    /**
     * Hides the view when the raw value is empty; otherwise it shows the formatted text, e.g. num
     * "2" shows "x2".
     */
    private void setVisibleText(TextView view, String txt, String formated) {
        if (!TextUtils.isEmpty(txt)) {
            view.setVisibility(VISIBLE);
            view.setText(formated);
        } else {
            view.setVisibility(GONE);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
