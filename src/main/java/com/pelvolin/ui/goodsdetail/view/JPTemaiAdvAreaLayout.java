/*
 * Shows an advertisement strip with an icon and a text, laid out horizontally. setAdvInfo copies
 * the text and optional colors from a bean and decodes the color strings through JPUtils. The
 * caller sets the icon separately, through setImageBitmap or getImageIcon.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvAreaBean;
import com.pelvolin.util.JPUtils;

public class JPTemaiAdvAreaLayout extends LinearLayout {

    private View rootView;
    private ImageView imageIcon;
    private TextView content;

    private void init() {
        // Forces a horizontal layout in code, whatever orientation the XML attributes give,
        // because init runs after the super constructor.
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.temai_adv_area_layout, this, true);
        imageIcon = (ImageView) findViewById(R.id.adv_area_img);
        content = (TextView) findViewById(R.id.adv_area_txt);
    }

    public JPTemaiAdvAreaLayout(Context context) {
        super(context);
        init();
    }

    public JPTemaiAdvAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JPTemaiAdvAreaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ImageView getImageIcon() {
        return imageIcon;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageIcon.setImageBitmap(bitmap);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setAdvInfo(JPTemaiAdvAreaBean category) {
        // A null text becomes an empty string, so any earlier text is cleared.
        content.setText(null == category.getText() ? "" : category.getText());
        // Colors are applied only when they are given. An empty color string leaves the current
        // text color or background untouched, so a reused view keeps its earlier colors.
        if (!TextUtils.isEmpty(category.getText_color())) {
            content.setTextColor(JPUtils.getInstance().getColorDecode(category.getText_color()));
        }
        if (!TextUtils.isEmpty(category.getBg_color())) {
            setBackgroundColor(JPUtils.getInstance().getColorDecode(category.getBg_color()));
        }
    }

}
