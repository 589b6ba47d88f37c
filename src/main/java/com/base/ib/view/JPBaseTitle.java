/*
 * Builds a white title bar in code, at least 48dp tall, with a 48dp square back glyph at the left
 * edge and a single-line title centered across the whole bar; setTitle changes only that title.
 */
package com.base.ib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;

/**
 * A simple title bar: a back control on the left that closes the activity and a centered title.
 */
public class JPBaseTitle extends RelativeLayout {

    private final TextView titleView;

    public JPBaseTitle(Context context) {
        this(context, null);
    }

    public JPBaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(MiscUtils.dpToPx(48.0F));
        TextView back = new TextView(context);
        back.setText("‹");
        back.setTextSize(28);
        back.setTextColor(0xFF333333);
        back.setGravity(Gravity.CENTER);
        LayoutParams backParams = new LayoutParams(MiscUtils.dpToPx(48.0F), MiscUtils.dpToPx(48.0F));
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(back, backParams);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context gets the back press, so any other context, such as a
                // wrapper, leaves the tap with no effect; going through onBackPressed lets the
                // activity's own back handling run.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centered in the parent rather than placed beside the back control, so it
        // stays in the middle of the bar whatever the back control's width.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
