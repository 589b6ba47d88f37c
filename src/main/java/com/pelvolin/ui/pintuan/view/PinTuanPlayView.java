/*
 * Shows a rule introduction card with a plain-text title and an HTML-formatted body.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.RuleIntroBean;

public class PinTuanPlayView extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;

    public PinTuanPlayView(Context context) {
        super(context);

        initViews();
    }

    public PinTuanPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public PinTuanPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Every constructor inflates the same layout, so the two TextViews exist however the view is
     * created.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_play_layout, this);
        titleView = (TextView) findViewById(R.id.pintuan_play_title);
        contentView = (TextView) findViewById(R.id.pintuan_play_content);
    }

    /**
     * The bean and its content must be non-null. The content goes through Html.fromHtml, so tags
     * in it are rendered rather than shown as text.
     */
    public void setData(RuleIntroBean bean) {
        titleView.setText(bean.getTitle());
        contentView.setText(Html.fromHtml(bean.getContent()));
    }
}
