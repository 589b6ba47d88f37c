/*
 * Shows a titled grid of gifts, filled by GiftInfoAdapter from one ApplyGiftInfoBean.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.ApplyGiftInfoBean;
import com.pelvolin.aftersales.apply.gui.adapter.GiftInfoAdapter;

public class AftersalesGiftView extends LinearLayout {

    private TextView gift_title;
    private GridView gift_grid;
    private View mView;

    public AftersalesGiftView(Context context) {
        super(context);
    }

    public AftersalesGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The constructors inflate nothing; the layout and its two child views exist only after
     * builderViews calls this.
     */
    private void initViews() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_gift, null);
        gift_title = (TextView) mView.findViewById(R.id.gift_title);
        gift_grid = (GridView) mView.findViewById(R.id.gift_grid);
    }

    /**
     * Each call clears the old content and inflates a fresh layout, so calling it again rebuilds
     * the view. The bean is dereferenced at once and must not be null, and an empty title keeps
     * the layout's own text.
     */
    public void builderViews(ApplyGiftInfoBean afterSalesGiftInfo) {
        this.removeAllViews();
        initViews();
        if (!TextUtils.isEmpty(afterSalesGiftInfo.getTitle())) {
            gift_title.setText(afterSalesGiftInfo.getTitle());
        }
        GiftInfoAdapter adapter = new GiftInfoAdapter(getContext(), afterSalesGiftInfo);
        gift_grid.setAdapter(adapter);
        // The inflated layout fills the parent's width and wraps its height.
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(mView, pp);

    }

}
