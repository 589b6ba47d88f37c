/*
 * Compound view that fills a three-point progress layout from a QueenPopInfo: two step prices, a
 * progress bar, and a floating description label. All constructors run init, which looks up the
 * child views and prepares a 12dp TextPaint used only to measure the label. setData then colors
 * the three points by progress range and shifts the label so its center sits over the current
 * progress position. The shift reads progressBarRl's width, so it is only meaningful once that
 * view has been laid out; before layout, getWidth returns 0.
 */
package com.pelvolin.ui.order.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;

public class QueenActivityStepView extends FrameLayout {

    private TextView step1Price;
    private TextView step2Price;
    private TextView progressPriceTv;

    private View step1Point;
    private View step2Point;
    private View step3Point;

    private ProgressBar progressBar;
    private View progressBarRl;

    private TextPaint mPaint;

    public QueenActivityStepView(@NonNull Context context) {
        this(context, null);
    }

    public QueenActivityStepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QueenActivityStepView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.queen_festival_layout, this);
        step1Price = (TextView) view.findViewById(R.id.step1Price);
        step2Price = (TextView) view.findViewById(R.id.step2Price);
        progressPriceTv = (TextView) view.findViewById(R.id.progressPriceTv);
        step1Point = view.findViewById(R.id.step1Point);
        step2Point = view.findViewById(R.id.step2Point);
        step3Point = view.findViewById(R.id.step3Point);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBarRl = view.findViewById(R.id.progressBarRl);

        // Measures curStepDesc in setData; the 12dp size is the text size that the measurement
        // assumes.
        mPaint = new TextPaint();
        mPaint.setTextSize(MiscUtils.dpToPx(12.0F));
    }

    public void setData(@NonNull JPPayResultBean.QueenPopInfo dialogData) {
        step1Price.setText(dialogData.flowStep1);
        step2Price.setText(dialogData.flowStep2);

        // The branches below treat curStepNum as a 0–100 value: 0 lights no point, 1–49 the first,
        // 50–99 the first two, and 100 all three. A negative value or one above 100 matches no
        // branch and leaves the points as they were.
        progressBar.setProgress(dialogData.curStepNum);
        progressPriceTv.setText(dialogData.curStepDesc);
        if (dialogData.curStepNum == 0) {
            step1Point.setBackgroundResource(R.drawable.brownness_point_bg);
            step2Point.setBackgroundResource(R.drawable.brownness_point_bg);
            step3Point.setBackgroundResource(R.drawable.brownness_point_bg);
        } else if (dialogData.curStepNum > 0 && dialogData.curStepNum < 50) {
            step1Point.setBackgroundResource(R.drawable.red_point_bg);
            step2Point.setBackgroundResource(R.drawable.brownness_point_bg);
            step3Point.setBackgroundResource(R.drawable.brownness_point_bg);
        } else if (dialogData.curStepNum >= 50 && dialogData.curStepNum < 100) {
            step1Point.setBackgroundResource(R.drawable.red_point_bg);
            step2Point.setBackgroundResource(R.drawable.red_point_bg);
            step3Point.setBackgroundResource(R.drawable.brownness_point_bg);
        } else if (dialogData.curStepNum == 100) {
            step1Point.setBackgroundResource(R.drawable.red_point_bg);
            step2Point.setBackgroundResource(R.drawable.red_point_bg);
            step3Point.setBackgroundResource(R.drawable.red_point_bg);
        }

        // Gives the label's left edge so that its center lands on the progress position. For
        // example, a 600px width, curStepNum 50 and an 80px label give 300 - 40 = 260. Each part
        // is truncated to int separately.
        int sum = (int) (progressBarRl.getWidth() * (dialogData.curStepNum / 100f)) -
                (int) (mPaint.measureText(dialogData.curStepDesc) / 2f);

        // A fixed 31dp is added on top of the computed offset. The cast below needs the label's
        // parent to be a LinearLayout, or getLayoutParams' result fails the cast.
        int marinLeft = MiscUtils.dpToPx(31.0F) + sum;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressPriceTv.getLayoutParams();
        layoutParams.leftMargin = marinLeft;
        progressPriceTv.setLayoutParams(layoutParams);

    }

}
