/*
 * Arranges a small spinner and a hint text in a centred row and implements DragHeader by switching
 * the spinner's visibility and the text. initView builds the children only once and then resets.
 * initStyle and setDefaultState simply repeat initView and reset. onDrag and reset produce the
 * same look, onTriggered changes only the text, and only onRefreshing shows the spinner.
 */
package com.pelvolin.ui.goodslist.view.drag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-to-refresh header: "pull down" while dragging, "release" once past its height, and a
 * spinner while the refresh runs.
 */
public class DragRefreshHeaderView extends LinearLayout implements DragHeader {

    private ProgressBar progressBar;
    private TextView hintText;

    public DragRefreshHeaderView(Context context) {
        super(context);
        initView();
    }

    public DragRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /** Builds the spinner and the hint text once, then shows the resting state. */
    public void initView() {
        // A null hintText means the children are not built yet; a repeat call from initStyle skips
        // building, so the children are not added twice, but it still resets.
        if (hintText == null) {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            progressBar = new ProgressBar(getContext());
            // A square spinner 20 dp on each side, e.g. 60 px at density 3.
            int size = (int) (20 * getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(size, size));
            hintText = new TextView(getContext());
            hintText.setTextColor(Color.parseColor("#999999"));
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Half the vertical padding, an 8 dp gap between spinner and text.
            lp.leftMargin = pad / 2;
            addView(hintText, lp);
        }
        reset();
    }

    public void initStyle() {
        initView();
    }

    public void setDefaultState() {
        reset();
    }

    public String getHintText() {
        // Returns whichever text the last state callback set.
        return hintText.getText().toString();
    }

    @Override
    public void onDrag(int offset, int triggerOffset) {
        // The offsets are ignored, so every drag below the trigger shows the same state.
        progressBar.setVisibility(GONE);
        hintText.setText("下拉刷新");
    }

    @Override
    public void onTriggered() {
        progressBar.setVisibility(GONE);
        hintText.setText("释放刷新");
    }

    @Override
    public void onRefreshing() {
        progressBar.setVisibility(VISIBLE);
        hintText.setText("正在刷新");
    }

    @Override
    public void reset() {
        progressBar.setVisibility(GONE);
        hintText.setText("下拉刷新");
    }
}
