/*
 * Shows one virtual product's title and description, with a checkbox that swaps the description
 * line for the item's card text and back. The checkbox appears only when that card text exists.
 * setData binds the item and resets the toggle, and onCheckedChanged reads the stored item to pick
 * which text to show.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;

public class VirtualProductItemView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    private TextView title;
    private TextView desc;
    private CheckBox showPassWord;
    private NewOrderDetailBean.VirtualProductInfo productInfo;

    public VirtualProductItemView(@NonNull Context context) {
        this(context, null);
    }

    public VirtualProductItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualProductItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.virtual_product_item_layout, this);
        title = (TextView) view.findViewById(R.id.title);
        desc = (TextView) view.findViewById(R.id.desc);
        showPassWord = (CheckBox) view.findViewById(R.id.showPassWord);
        showPassWord.setOnCheckedChangeListener(this);
    }

    public void setData(@NonNull NewOrderDetailBean.VirtualProductInfo productInfo) {
        // A null argument is ignored, leaving whatever was bound before on screen.
        if (productInfo != null) {
            // The item is stored before the checkbox is reset, so if setChecked(false) fires
            // onCheckedChanged it restores this item's desc rather than the previous one's.
            this.productInfo = productInfo;
            showPassWord.setChecked(false);
            title.setText(productInfo.title);
            desc.setText(productInfo.desc);
            if (!TextUtils.isEmpty(productInfo.card)) {
                showPassWord.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space in the row when there is
                // no card to reveal.
                showPassWord.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Before any setData there is no stored item, so toggling changes nothing.
        if (productInfo != null) {
            if (isChecked) {
                desc.setText(productInfo.card);
            } else {
                desc.setText(productInfo.desc);
            }
        }
    }

}
