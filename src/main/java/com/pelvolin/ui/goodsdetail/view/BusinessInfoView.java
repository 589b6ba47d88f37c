/*
 * Shows the seller block of a goods page. The constructors build the whole view tree in code
 * through init: a header row with the logo, the title and a hidden jump button, then the delivery
 * line, the store line and a row of entries. setViewsData fills those views from one
 * ScheduleInfoBean and sets their tap actions; each action opens its jump uri only when that uri
 * is not empty. setViewsData can be called again and resets every part it fills. setGoods_id only
 * stores the id sent with the brand tap's statistics event.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.goodsdetail.bean.ScheduleInfoBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * The seller block of a goods page: the brand's logo and title (a tap opens the brand), where the
 * goods ships from, by which express and at what freight, the store line, the brand's entries and
 * its jump button.
 */
public class BusinessInfoView extends LinearLayout {

    /**
     * Read when the brand is tapped, so the id sent is the one set by then, not the one set at
     * binding time.
     */
    private String goodsId;
    private ImageView logo;
    private TextView title;
    private TextView delivery;
    private TextView storeInfo;
    private LinearLayout entries;
    private TextView jumpButton;

    public BusinessInfoView(Context context) {
        super(context);
        init();
    }

    public BusinessInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // 12 dp in pixels, used for the padding and, halved, for the title's left margin; e.g.
        // density 3 gives 36 px and an 18 px margin.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout head = new LinearLayout(getContext());
        head.setOrientation(HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        logo = new ImageView(getContext());
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        head.addView(logo, new LayoutParams(size, size));
        title = new TextView(getContext());
        title.setTextSize(15);
        // Zero width with weight 1 makes the title fill the row between the logo and the jump
        // button.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = pad / 2;
        head.addView(title, titleParams);
        jumpButton = new TextView(getContext());
        // Stays hidden until setViewsData finds a button with text.
        jumpButton.setVisibility(GONE);
        head.addView(jumpButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(head);
        delivery = new TextView(getContext());
        delivery.setTextSize(12);
        addView(delivery);
        storeInfo = new TextView(getContext());
        storeInfo.setTextSize(12);
        addView(storeInfo);
        entries = new LinearLayout(getContext());
        entries.setOrientation(HORIZONTAL);
        addView(entries);
    }

    public void setGoods_id(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * data must be non-null, because its getters are called at once.
     */
    public void setViewsData(final ScheduleInfoBean data) {
        GlideImageManager.getInstance().displayImage(getContext(), data.getLogo_url(),
                com.pelvolin.ui.R.drawable.default_pelvolin, com.pelvolin.ui.R.drawable.default_pelvolin, logo);
        title.setText(data.getBrand_title());
        OnClickListener openBrand = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty brand jump, the tap does nothing and no statistics event is sent.
                if (!TextUtils.isEmpty(data.getLogo_jump())) {
                    StatisticAgent.onEvent(data.getBi_activityname(), goodsId);
                    Controller.startActivityFromUri(data.getLogo_jump());
                }
            }
        };
        logo.setOnClickListener(openBrand);
        title.setOnClickListener(openBrand);

        // Joins the non-empty parts with two spaces; e.g. a place, an empty express and a freight
        // give the place and the freight with two spaces between. If all parts are empty, the line
        // is hidden.
        StringBuilder ship = new StringBuilder();
        appendPart(ship, data.getDelivery_place());
        appendPart(ship, data.getExpress());
        appendPart(ship, data.getFreight_info());
        delivery.setText(ship);
        delivery.setVisibility(ship.length() > 0 ? VISIBLE : GONE);
        storeInfo.setText(data.getStore_info());
        // Hides the store line when the bean has no store text.
        storeInfo.setVisibility(TextUtils.isEmpty(data.getStore_info()) ? GONE : VISIBLE);

        // Cleared first so that binding again does not add the entries twice.
        entries.removeAllViews();
        if (data.getEntry_addrs() != null) {
            for (final ScheduleInfoBean.EntryAddr addr : data.getEntry_addrs()) {
                TextView entry = new TextView(getContext());
                entry.setText(addr.getDesc());
                // Adds a 12 dp gap to the right of each entry.
                entry.setPadding(0, 0, (int) (12 * getResources().getDisplayMetrics().density), 0);
                entry.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(addr.getJump_url())) {
                            Controller.startActivityFromUri(addr.getJump_url());
                        }
                    }
                });
                entries.addView(entry);
            }
        }

        final ScheduleInfoBean.JumpButton button = data.getJump_button();
        // A button without text stays hidden, whatever its jump url.
        if (button != null && !TextUtils.isEmpty(button.getDesc())) {
            jumpButton.setVisibility(VISIBLE);
            jumpButton.setText(button.getDesc());
            jumpButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(button.getJump_url())) {
                        Controller.startActivityFromUri(button.getJump_url());
                    }
                }
            });
        } else {
            // Hidden again here so that a button from an earlier binding does not stay visible.
            jumpButton.setVisibility(GONE);
        }
    }

    /**
     * Appends part after a two-space separator when sb already holds text; a null or empty part
     * adds nothing.
     */
    private static void appendPart(StringBuilder sb, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (sb.length() > 0) {
                sb.append("  ");
            }
            sb.append(part);
        }
    }
}
