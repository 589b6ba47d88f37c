/*
 * Custom-drawn notice bar on the application page. setData supplies the text, a link and an event
 * code. onDraw paints a tinted strip with the text ellipsized between a left arrow and an optional
 * right arrow, and a tap acts on the event code. init prepares paints, margins and both bitmaps
 * once per construction, and onMeasure fills the width and height fields that onDraw reads. Event
 * "1" opens a dialog with the same text, "2" opens the url, and "0", also the default, hides the
 * right arrow and ignores taps.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;

import java.util.Map;

/**
 * Description :申请页面主动触发弹层通知
 */
public class AftersalesNoticeView extends View implements View.OnClickListener {
    private Bitmap bm;
    private Bitmap bm_left;
    private Paint paint;
    private TextPaint txtpaint;
    private String txt, url, event;
    /**
     * Set in onMeasure and used by onDraw for the background and the text area.
     */
    private int width, height, marginleft, marginright;
    int baseline=-1;
    private String mark;
    Paint.FontMetricsInt fontMetrics;
    public AftersalesNoticeView(Context context) {
        super(context);
        init();
    }

    public AftersalesNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AftersalesNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        paint = new Paint();
        txtpaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);//消除锯齿
        txtpaint.setStrokeWidth(1);
        txtpaint.setTextSize(MiscUtils.dpToPx(12));
        txtpaint.setColor(Color.parseColor("#ff7700"));
		// Metrics are taken once after the text size is set; changing the size later would leave
		// them out of step with the baseline math.
		fontMetrics = txtpaint.getFontMetricsInt();
        marginleft = MiscUtils.dpToPx(10);
        marginright = MiscUtils.dpToPx(18);
        // 加载图片
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.sell_refund_arr_right);
        bm_left = BitmapFactory.decodeResource(getResources(), R.drawable.sell_refund_arr_left);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED falls back to the screen's short side for width and 34dp for height; AT_MOST
        // and EXACTLY both take the given size.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
            width = MiscUtils.getScreenShortSide();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            height = MiscUtils.dpToPx(34);
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The map must not be null. Missing keys leave txt or url null, which onDraw and onClick treat
     * as empty.
     */
    public void setData(Map<String, String> map) {
        txt = map.get("txt");
        url = map.get("url");
        event = map.get("event");
        if (TextUtils.isEmpty(event)) {
            event = "0";
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#19ff9900"));
        // 画提示背景矩形
        canvas.drawRect(0, 0, width, height, paint);
        if (!TextUtils.isEmpty(txt)) {
            // 文字基线坐标
            baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

            // 文本内容区域，超出省略号显示
            canvas.drawText(TextUtils.ellipsize(txt, txtpaint, width - marginleft * 2 - bm.getWidth() - marginright * 2-marginleft, TextUtils.TruncateAt.END).toString(), marginleft * 2 +bm_left.getWidth(), baseline, txtpaint);
        }
        paint.setColor(Color.parseColor("#ff7700"));
        // Simplifies to 2 * marginleft - bm_left.getWidth() / 2, so the left arrow's position does
        // not depend on the view width.
        int left = width - (width - marginleft) - (bm_left.getWidth() / 2)+marginleft;// 计算左箭头图片的left坐标
        // 画左箭头
        canvas.drawBitmap(bm_left, left, getHeight() / 2 - bm_left.getHeight() / 2, paint);
        // Any event other than "0" draws the right arrow, but onClick acts only on "1" and "2".
        if (!"0".equals(event)) {
            // 画右箭头
            canvas.drawBitmap(bm, width - marginright - bm.getWidth(), getHeight() / 2 - bm.getHeight() / 2, paint);
        }
    }

    @Override
    public void onClick(View v) {
        if ("1".equals(event)) {
            jumpDialog();
        } else if ("2".equals(event)) {
            if (!TextUtils.isEmpty(url)) {
                Controller.openUrl(url);
            }
        }
    }

    /**
     * 弹出正面文案弹层
     */
    public void jumpDialog() {
        // Builds a new dialog on each call with txt as its message; its single button only
        // dismisses it.
        final AftersalesDialog dialog = new AftersalesDialog(this.getContext(), R.style.MyDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_msg_positive_notice_dialog, null);
        TextView msg = (TextView) contentView.findViewById(R.id.dialog_msg);
        TextView btn =  (TextView) contentView.findViewById(R.id.left_btn);
        msg.setText(txt);
        btn.setText("我知道了");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }
}
