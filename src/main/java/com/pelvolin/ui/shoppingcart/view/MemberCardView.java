/*
 * Shows a dismissible shopping-bag member card whose message, button label and button link come
 * from a string map. Each constructor inflates the layout once, and setData must run after that to
 * fill in the views and attach both click handlers. The button opens its link through Controller,
 * while the close control records the dismissal through AccountUtil and hides the card.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.utils.AccountUtil;
import com.pelvolin.ui.R;

import java.util.Map;

/**
 * 购物袋会员卡view
 */
public class MemberCardView extends FrameLayout {

    public MemberCardView(Context context) {
        super(context);
        initView();
    }

    public MemberCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        // Inflating with no root drops the layout root's own size attributes, so addView gives the
        // child the frame's default layout params instead.
        View view = inflate(getContext(), R.layout.sell_shoppingbag_membercard, null);
        addView(view);
    }

    /**
     * Reads the keys "txt" (HTML message), "btn_url" and "btn_txt"; calling it again replaces the
     * text and both listeners.
     */
    public void setData(Map<String, String> mData) {
        String text = mData.get("txt");
        final String btnUrl = mData.get("btn_url");
        String btnText = mData.get("btn_txt");

        ((TextView) findViewById(R.id.shopping_membercard_text)).setText(Html.fromHtml(text));
        TextView btn = (TextView) findViewById(R.id.shopping_membercard_btn);
        btn.setText(btnText);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing or empty link makes the button tap do nothing.
                if (!TextUtils.isEmpty(btnUrl))
                    Controller.openUrl(btnUrl);
            }
        });
        findViewById(R.id.shopping_membercard_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before hiding, so the dismissal is recorded even though the view
                // only becomes GONE.
                AccountUtil.setShowMemberCard(false);
                MemberCardView.this.setVisibility(View.GONE);
            }
        });
    }

}
