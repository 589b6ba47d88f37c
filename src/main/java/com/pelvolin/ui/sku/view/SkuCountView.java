package com.pelvolin.ui.sku.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.statist.StatisticAgent;

/**
 * Quantity stepper whose clicks keep the count between the lower limit (1, or the goods' minimum
 * order) and 5 and report each press, tagged with the ptEvent flag. Goods for new users only
 * allow 1 and tell so. The count can also be typed while the keyboard is up; it is checked when
 * the keyboard goes.
 */
public class SkuCountView extends LinearLayout implements View.OnClickListener {
    private ImageView downButton;
    private TextView countText;
    public ImageView upButton;

    private int count = 1;

    private boolean ptEvent;

    /** The least count allowed: 1, or the goods' minimum order. */
    private int downLimit = 1;
    /** Goods for new users: only 1 can be bought, newerToast tells why. */
    private boolean newerLimit;
    private String newerToast;

    public SkuCountView(Context context) {
        super(context);
        initView();
    }

    public SkuCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SkuCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.white);

        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_sku_count_layout, this);

        downButton = (ImageView) findViewById(R.id.sku_down);
        countText = (TextView) findViewById(R.id.sku_count);
        upButton = (ImageView) findViewById(R.id.sku_up);

        downButton.setOnClickListener(this);
        upButton.setOnClickListener(this);

    }

    public int getCount() {
        return count;
    }

    /**
     * No clamping here, so 0 or 7 is shown as given. The bounds apply only once a button is
     * pressed.
     */
    public void setCount(int count) {
        this.count = count;
        refreshView();
    }

    public void setPtEvent(boolean ptEvent) {
        this.ptEvent = ptEvent;
    }

    private void refreshView() {
        countText.setText(String.valueOf(count));

        // The bounds match the clamps in onClick. Change both places together.
        // Goods for new users keep up enabled, so a press can tell why the count stays 1.
        if (count <= downLimit) {
            downButton.setEnabled(false);
            upButton.setEnabled(count < getUpLimit() || newerLimit);
        } else if (count >= getUpLimit()) {
            downButton.setEnabled(true);
            upButton.setEnabled(newerLimit);
        } else {
            downButton.setEnabled(true);
            upButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_down:
                count--;
                // Clamping after the step means a press at the bound leaves the count unchanged,
                // but it still re-renders and reports.
                if (count < downLimit) {
                    count = downLimit;
                }
                refreshView();
                // The second argument is "1" when ptEvent is set and "0" otherwise.
                StatisticAgent.onEvent("click_temai_cut", ptEvent ? "1" : "0");
                break;
            case R.id.sku_up:
                if (newerLimit && !TextUtils.isEmpty(newerToast)) {
                    ToastUtil.showShortToast(newerToast);
                }
                count++;
                if (count > getUpLimit()) {
                    count = getUpLimit();
                }
                refreshView();
                StatisticAgent.onEvent("click_temai_add", ptEvent ? "1" : "0");
                break;

        }
    }

    private int getUpLimit() {
        return newerLimit ? 1 : Math.max(5, downLimit);
    }

    /** The goods' minimum order becomes the least count; a count below it is raised to it. */
    public void setGoodsSkuDownLimit(int limit) {
        downLimit = limit > 1 ? limit : 1;
        if (count < downLimit) {
            count = downLimit;
        }
        refreshView();
    }

    /** Goods for new users only: the count stays 1 and pressing up shows toast. */
    public void setNewerLimit(boolean isNewer, String toast) {
        newerLimit = isNewer;
        newerToast = toast;
        if (newerLimit && count > 1) {
            count = 1;
        }
        refreshView();
    }

    /** The keyboard is up: the count text is being typed. */
    public void onInputShow() {
        countText.setSelected(true);
    }

    /** The keyboard went: the typed count is taken within the limits, bad text keeps the count. */
    public void onInputHide() {
        countText.setSelected(false);
        try {
            int typed = Integer.parseInt(countText.getText().toString().trim());
            count = Math.min(Math.max(typed, downLimit), getUpLimit());
        } catch (NumberFormatException e) {
            // keeps the count as it was
        }
        refreshView();
    }

    public void onInputStart() {
        onInputShow();
    }

    public void onInputEnd() {
        onInputHide();
    }
}
