/*
 * A bottom bar that switches between a set-reminder button and a cancel group showing the start
 * time. showUnfavor and showFavor each show one of the two and hide the other, and showFavor also
 * fills in the formatted time.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;

public class YuGaoBottomView extends RelativeLayout {

    private TextView mYugaoSetBtn;
    private LinearLayout mYugaoCancelBtn;
    private TextView mYugaoTime;

    public YuGaoBottomView(Context context) {
        super(context);
        initView(context);
    }

    public YuGaoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YuGaoBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor inflates the layout, so the child views exist before any show call.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.yugao_bottom_layout, this, true);
        mYugaoSetBtn = (TextView) findViewById(R.id.yugao_bottom_setbtn);
        mYugaoCancelBtn = (LinearLayout) findViewById(R.id.yugao_bottom_cbtn);
        mYugaoTime = (TextView) findViewById(R.id.yugao_bottom_time);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void showUnfavor() {
        mYugaoSetBtn.setVisibility(View.VISIBLE);
        mYugaoCancelBtn.setVisibility(View.GONE);
    }

    public void showFavor(String start_time) {
        mYugaoSetBtn.setVisibility(View.GONE);
        mYugaoCancelBtn.setVisibility(View.VISIBLE);
        // start_time is treated as seconds and multiplied by 1000 to get milliseconds, so 1500
        // becomes 1500000. A parsed value of 0 leaves the previous time text in place.
        long time = Utils.getInstance().parseLong(start_time);
        if (0 != time) {
            mYugaoTime.setText("(" + TimeUtil.getInstance().formetStartTimeNoSpace(time * 1000) + ")");
        }
    }
}
