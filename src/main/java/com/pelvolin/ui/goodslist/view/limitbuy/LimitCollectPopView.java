/*
 * Shows a non-focusable tip popup after a collect action. initView inflates the content and
 * measures it without limits, then sizes the window to that content. showAt places it at the top
 * right, 66dp down, and posts a task that dismisses it after 2 seconds. Tapping the content also
 * dismisses it.
 */
package com.pelvolin.ui.goodslist.view.limitbuy;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class LimitCollectPopView extends PopupWindow implements View.OnClickListener {

    /**
     * Bound to the main looper so the delayed dismissal runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView tipView;
    private View contentView;

    /**
     * Must be an Activity: dismissTask casts it to check isFinishing.
     */
    private Context context;

    public LimitCollectPopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public LimitCollectPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * this(context, null) already runs initView. The second call inflates a fresh content view
     * that replaces the first, so tipView and the window size refer to the second one.
     */
    public LimitCollectPopView(Context context) {
        this(context, null);

        initView(context);
    }


    private void initView(Context context){
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.limit_collect_success, null);
        tipView = (TextView) contentView.findViewById(R.id.limit_collect_tip);
        contentView.setOnClickListener(this);

        // The same UNSPECIFIED spec is used for width and height, so the measured size is the
        // content's natural size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec,widthSpec); // 测量宽和高

        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(false);
    }

    public void showAt(View anchor){
        setAnimationStyle(R.style.jp_shortcutanimation);
        showAtLocation(anchor, Gravity.TOP| Gravity.RIGHT,0, MiscUtils.dpToPx(66));
        // Each call posts another 2-second task; the task checks isShowing, so a popup already
        // closed by a tap is not dismissed again.
        handler.postDelayed(dismissTask,2000);
    }

    public void setTipShort(boolean isShort){
        if (isShort){
            tipView.setText(R.string.limit_buy_collect_tip_short);
        }else {
            tipView.setText(R.string.limit_buy_collect_tip_long);
        }

    }

    /**
     * Empty or null text falls back to the short tip string.
     */
    public void setTipText(String text){

        if (!TextUtils.isEmpty(text)){
            tipView.setText(text);
        }else {
            tipView.setText(R.string.limit_buy_collect_tip_short);
        }
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Skips dismissal when the popup is already gone or the host Activity is finishing.
            if (LimitCollectPopView.this.isShowing() && !((Activity)context).isFinishing()){
                LimitCollectPopView.this.dismiss();
            }
        }
    };

    @Override
    public void onClick(View v) {

        if (isShowing()){
            dismiss();
        }

    }
}
