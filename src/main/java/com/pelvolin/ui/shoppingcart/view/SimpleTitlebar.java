/*
 * Plain white title bar with a back button and a settable center text; back taps go to an optional
 * listener and otherwise finish the host activity.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class SimpleTitlebar extends RelativeLayout implements View.OnClickListener {

    private BackPressListener backPressListener;

    public SimpleTitlebar(Context context) {
        super(context);
        initView();
    }

    public SimpleTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The background is set on this view itself, behind the inflated layout.
        setBackgroundColor(Color.WHITE);
        inflate(getContext(), R.layout.simple_titlebar, this);
        findViewById(R.id.simple_titlebar_back).setOnClickListener(this);
    }

    public void setBackPressedListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    public void setCenterText(String title) {
        // Looks the text view up on each call instead of caching it.
        TextView textView = (TextView) findViewById(R.id.simple_titlebar_text);
        textView.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.simple_titlebar_back:
                // With no listener the bar finishes the activity, but only when getContext() is an
                // Activity; with any other context the tap does nothing.
                if (backPressListener != null) {
                    backPressListener.onBackPress(v);
                } else {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface BackPressListener {
        void onBackPress(View view);
    }

}
