/*
 * Builds one horizontal row of user-centre columns from JPCenterColumnBean items, then lets the
 * red-dot entries rewrite each column's label. showData inflates one item per column and stores
 * the bean as a tag keyed by the item layout's id. setRedDotLabel and onClick both find the column
 * again through that tag, so showData has to run first. The columns share the width equally.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;

import java.util.List;

/**
 * One row of the user centre (show_type 2): its columns side by side, each with its logo, title
 * and a label for the red-dot text; a click opens the column's link.
 */
public class HorizonItemView extends LinearLayout implements View.OnClickListener {

    public HorizonItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public HorizonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds the row from the columns; a null list leaves it empty.
     */
    public void showData(List<JPCenterColumnBean> columns) {
        // Old items are dropped first, so a second call replaces the row instead of adding to it.
        removeAllViews();
        if (columns == null) {
            return;
        }
        for (int i = 0; i < columns.size(); i++) {
            JPCenterColumnBean bean = columns.get(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_horizontal_item, this, false);
            // The layout id serves as the tag key; setRedDotLabel and onClick read the bean back
            // under it.
            item.setTag(R.layout.jp_user_horizontal_item, bean);
            // dividers only between columns
            item.findViewById(R.id.jp_user_split_line).setVisibility(i == 0 ? GONE : VISIBLE);
            ((TextView) item.findViewById(R.id.jp_user_item_title)).setText(bean.getTitle());
            ImageView img = (ImageView) item.findViewById(R.id.jp_user_item_img);
            // Without a logo, the image keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(bean.getLogo())) {
                GlideImageManager.getInstance().loadImage(getContext(), bean.getLogo(), 5, img);
            }
            TextView label = (TextView) item.findViewById(R.id.jp_user_item_ordernumbe);
            label.setText(bean.getExplain());
            // The explain text is the label's starting content, and setRedDotLabel may replace it
            // later.
            label.setVisibility(TextUtils.isEmpty(bean.getExplain()) ? GONE : VISIBLE);
            item.findViewById(R.id.jp_user_item_orderlogistic).setVisibility(GONE);
            item.setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly, so four columns each take a quarter.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            addView(item, params);
        }
    }

    /**
     * Shows each red-dot entry's count and text on the column of the same item; readShow "0"
     * hides the label.
     */
    public void setRedDotLabel(List<PersonRedDot> redDotList) {
        if (redDotList == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            Object tag = item.getTag(R.layout.jp_user_horizontal_item);
            // Children without a column tag are skipped.
            if (!(tag instanceof JPCenterColumnBean)) {
                continue;
            }
            JPCenterColumnBean bean = (JPCenterColumnBean) tag;
            for (PersonRedDot redDot : redDotList) {
                // Every entry is checked, so when two entries share an item, the later one's text
                // is what stays. Columns with no matching entry keep the explain text from
                // showData.
                if (redDot.getItem() != null && redDot.getItem().equals(bean.getItem())) {
                    TextView label = (TextView) item.findViewById(R.id.jp_user_item_ordernumbe);
                    // Null parts count as empty. Number "3" with msg null gives "3", and both null
                    // gives "", which hides the label.
                    String text = (redDot.getNumber() == null ? "" : redDot.getNumber()) + (redDot.getMsg() == null ? "" : redDot.getMsg());
                    label.setText(text);
                    // Only readShow "0" hides a non-empty text here; "1" and "2" both show it.
                    label.setVisibility("0".equals(redDot.getReadShow()) || TextUtils.isEmpty(text) ? GONE : VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.layout.jp_user_horizontal_item);
        if (tag instanceof JPCenterColumnBean) {
            JPCenterColumnBean bean = (JPCenterColumnBean) tag;
            // The click is logged even when the column has no link, and only a non-empty link is
            // opened.
            StatistFacade.logEventWithLabel("click_center_item", bean.getItem());
            if (!TextUtils.isEmpty(bean.getLink())) {
                Controller.openLink(bean.getLink());
            }
        }
    }
}
