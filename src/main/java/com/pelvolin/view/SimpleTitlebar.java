/*
 * A white title bar that inflates simple_titlebar into itself and shows settable centre text. A
 * click on its back button goes to the registered OnBackPressedListener. When no listener is set,
 * the click finishes the hosting Activity instead.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * 新的标题栏抽象
 */
public class SimpleTitlebar extends RelativeLayout implements View.OnClickListener {
    public interface OnBackPressedListener {
        public void onBackPress(View v);
    }

    private OnBackPressedListener mListener;

    public SimpleTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleTitlebar(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        inflate(getContext(), R.layout.simple_titlebar, this);
        findViewById(R.id.simple_titlebar_back).setOnClickListener(this);
    }

    public void setBackPressedListener(OnBackPressedListener listener) {
        mListener = listener;
    }

    public void setCenterText(String text) {
        ((TextView)findViewById(R.id.simple_titlebar_text)).setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.simple_titlebar_back:
                if (mListener != null) {
                    mListener.onBackPress(v);
                } else {
                    // When the context is not an Activity and no listener is set, the click does
                    // nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
                break;
        }
    }
}
