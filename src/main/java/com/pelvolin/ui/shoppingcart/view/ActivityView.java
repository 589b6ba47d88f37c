/*
 * Shows one activity row in the shopping bag: a coloured tag, a two-part description and an
 * optional arrow, with a tap that opens the activity's coudan link. bind fills the views and
 * subscribes to the EventBus. While subscribed, the "editStatusChanged" event updates the editing
 * flag and hides or shows the arrow. The subscription is dropped when the view leaves the window
 * and restored on reattach once bind has run.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.shoppingcart.bean.ActivityGoods;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 活动商品
 */

public class ActivityView extends FrameLayout {

    private TextView desText;
    private IconView tagView;
    private TextView arrowView;

    private ActivityGoods goods;
    private boolean editing;
    private LinearLayout contentLayout;

    public ActivityView(Context context) {
        super(context);
        initViews();
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_activity, null));
        desText = (TextView) findViewById(R.id.jp_shoppingbag_activity_des);
        tagView = (IconView) findViewById(R.id.tv1);
        arrowView = (TextView) findViewById(R.id.single_arrow);
        contentLayout = (LinearLayout) findViewById(R.id.activityLayout);
    }

    public void bind(final ActivityGoods goods, boolean editing) {
        // Unregistering first keeps a rebound view from being subscribed twice.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        this.editing = editing;
        this.goods = goods;
        if (!TextUtils.isEmpty(goods.getActivity_tag())) {
            tagView.setVisibility(VISIBLE);
            tagView.setIconText(goods.getActivity_tag(), "#ff464e", "#ff464e", "");
        } else {
            tagView.setVisibility(GONE);
        }

        updateArrowVisibility();
        // Joins the two lines with one space, e.g. "Full 99" and "minus 10" show as "Full 99 minus
        // 10".
        desText.setText(goods.getActivity_line1() + " " + goods.getActivity_line2());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // Position 1 centres the content in its parent; any other value only centres it
        // vertically. Rules are added to the existing layout params rather than to new ones.
        if (goods.getActivity_title_position() == 1) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field rather than the bind argument, so a later editStatusChanged
                // event also blocks the tap. In edit mode or without a coudan url the tap does
                // nothing.
                if (!ActivityView.this.editing && !TextUtils.isEmpty(goods.getCoudan_jump_url())) {
                    Controller.openUrl(goods.getCoudan_jump_url());
                    StatistFacade.logEventWithLabel("click_temai_shoppingbag_reduction", String.valueOf(goods.getActivity_id()));
                    ZhugeManager.trackEventWithJson(goods.getZg_event(), goods.getZg_json());
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes only after bind, because the event handler calls updateArrowVisibility,
        // which reads goods.
        if (goods != null) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscriber(tag = "editStatusChanged")
    public void editStatusChanged(boolean editStatus) {
        editing = editStatus;
        updateArrowVisibility();
    }

    private void updateArrowVisibility() {
        // The arrow shows only outside edit mode and only when the activity has its own url.
        if (editing || TextUtils.isEmpty(goods.getActivity_url())) {
            arrowView.setVisibility(GONE);
        } else {
            arrowView.setVisibility(VISIBLE);
        }
    }
}
