package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.statist.StatisticAgent;

/**
 * Quantity stepper whose clicks keep the count between 1 and 5 and report each press, tagged with
 * the ptEvent flag.
 */
public class SkuCountView extends LinearLayout implements View.OnClickListener {
    private ImageView downButton;
    private TextView countText;
    public ImageView upButton;

    private int count;

    private boolean ptEvent;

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

        // The bounds 1 and 5 match the clamps in onClick. Change both places together.
        if (count <= 1) {
            downButton.setEnabled(false);
            upButton.setEnabled(true);
        } else if (count >= 5) {
            downButton.setEnabled(true);
            upButton.setEnabled(false);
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
                if (count < 1) {
                    count = 1;
                }
                refreshView();
                // The second argument is "1" when ptEvent is set and "0" otherwise.
                StatisticAgent.onEvent("click_temai_cut", ptEvent ? "1" : "0");
                break;
            case R.id.sku_up:
                count++;
                if (count > 5) {
                    count = 5;
                }
                refreshView();
                StatisticAgent.onEvent("click_temai_add", ptEvent ? "1" : "0");
                break;

        }
    }
}
