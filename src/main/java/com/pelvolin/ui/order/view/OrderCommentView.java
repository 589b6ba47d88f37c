/*
 * Shows a comment tip image. Once setData supplies a link, tapping the image opens that link
 * through the app's URL router.
 */
package com.pelvolin.ui.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.http.Controller;
import com.pelvolin.ui.R;

public class OrderCommentView extends FrameLayout implements View.OnClickListener {
    private ImageView iv_comment;
    private String url;

    public OrderCommentView(Context context) {
        super(context);
        init();
    }

    public OrderCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sell_order_list_headitem_comment_tips, null);
        iv_comment = (ImageView)view.findViewById(R.id.iv_comment);

        addView(view);
    }

    public void setData(String url) {
        this.url = url;
        // The click listener is attached only here, so before setData the image does not respond;
        // a later call just replaces the link.
        iv_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null or empty link makes the tap do nothing.
        if (!TextUtils.isEmpty(url))
            Controller.jumpByUrl(url);
    }
}
