/*
 * Custom-drawn notice strip. It paints a pale background, a left icon, single-line text cut to fit
 * with an ellipsis, and a right arrow whenever event is not "0". Data comes from a string map or a
 * NoticeBean, and each setter redraws. A click opens a dialog for "1" or the url for "2", then
 * logs a statistics event. Measured width and height are kept in fields that onDraw uses; an
 * unspecified spec falls back to the screen's short side and 34dp.
 */
package com.pelvolin.ui.start.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.Controller;
import com.base.ib.bean.NoticeBean;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;

import java.util.Map;

/**
 * 通用notice
 */
public class NoticeView extends View implements View.OnClickListener {
    private String id;
    private String txt;
    private String url;
    private String event; //1为弹框，2为跳转
    private int width;
    private int height;
    //距左边的边距
    private int marginleft;
    /**
     * Recomputed on each draw that has text.
     */
    private int baseline = -1;
    //距右边的边距
    private int marginright;
    //左边图标
    private Bitmap bm_left;
    //右边小箭头
    private Bitmap bm;
    private Paint paint;
    private TextPaint txtpaint;
    private Paint.FontMetricsInt fontMetrics;
    private String mark;

    public NoticeView(Context context) {
        super(context);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        paint = new Paint();

        txtpaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        txtpaint.setStrokeWidth(1);
        txtpaint.setTextSize(MiscUtils.dpToPx(12));//设置字体大小
        txtpaint.setColor(Color.parseColor("#ff7700"));//设置画笔的颜色

        // Fetched once, so the metrics match only the 12dp size set just above.
        fontMetrics = txtpaint.getFontMetricsInt();
        marginleft = MiscUtils.dpToPx(10);
        marginright = MiscUtils.dpToPx(18);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.sell_refund_arr_right);
        bm_left = BitmapFactory.decodeResource(getResources(), R.drawable.sell_refund_arr_left);
        setOnClickListener(this);
    }

    /**
     * AT_MOST and EXACTLY are treated alike: the spec size is taken as is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            //如果没有指定宽度
            width = MiscUtils.getScreenShortSide();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            //如果没有指定高度
            height = MiscUtils.dpToPx(34);
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Missing keys leave the matching fields null; only a missing event gets the "0" default.
     */
    public void setData(Map<String, String> data) {
        id = data.get("id");
        txt = data.get("txt");
        url = data.get("url");
        event = data.get("event");
        if (TextUtils.isEmpty(event)) {
            event = "0";
        }
        invalidate();
    }

    /**
     * A null bean keeps the previous data and visibility, which differs from the bottom notice
     * view that hides itself.
     */
    public void setData(NoticeBean noticeBean) {
        if (noticeBean != null) {
            id = noticeBean.id;
            txt = noticeBean.txt;
            url = noticeBean.url;
            event = noticeBean.event;
            if (TextUtils.isEmpty(noticeBean.event)) {
                event = "0";
            }
            invalidate();
        }
    }

    /**
     * A null bitmap keeps the current icon but still redraws.
     */
    public void setNoticeIcon(Bitmap bitmap) {
        if (bitmap != null)
            bm_left = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#fff4e5"));
        canvas.drawRect(0, 0, width, height, paint);
        if (!TextUtils.isEmpty(txt)) {
            // Centres the text vertically. For example, with height 68, top -30 and bottom 8 the
            // result is (68-8-30)/2+30 = 45.
            baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            // Width left for text is width minus 3*marginleft, the arrow width and 2*marginright.
            // With 720, 20, 24 and 36 this gives 564, and the text starts at 2*marginleft plus the
            // icon width.
            CharSequence msg = TextUtils.ellipsize(txt, txtpaint, width - marginleft * 2 - bm.getWidth() - marginright * 2 - marginleft, TextUtils.TruncateAt.END);
            canvas.drawText(msg.toString(), marginleft * 2 + bm_left.getWidth(), baseline, txtpaint);
        }

        paint.setColor(Color.parseColor("#ff7700"));
        // Simplifies to 2*marginleft minus half the icon width, so the icon is centred on
        // 2*marginleft and ends before the text, which starts a full icon width past that point.
        int left = width - (width - marginleft) - bm_left.getWidth() / 2 + marginleft;
        // Centred using getHeight rather than the measured height field.
        canvas.drawBitmap(bm_left, left, getHeight() / 2 - bm_left.getHeight() / 2, paint);
        if (!"0".equals(event)) {
            // The arrow is right-aligned, marginright in from the right edge.
            canvas.drawBitmap(bm, width - marginright - bm.getWidth(), getHeight() / 2 - bm.getHeight() / 2, paint);
        }
    }


    public void setStatisticalMark(String mark) {
        this.mark = mark;
    }

    @Override
    public void onClick(View view) {
        if ("1".equals(event)) {
            //弹框
            jumpDialog();
        } else if ("2".equals(event)) {
            if (TextUtils.isEmpty(url))
                return;
            //跳转
            Controller.openUrl(url);
        }
        StatistFacade.logEventWithLabel(mark, id);
    }

    //弹框
    private void jumpDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setGravity(3).setCancelable(false).setMessage(txt).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setSingleButton(true);
        builder.create().show();
    }

    /**
     * 获取通知的高
     */
    public int getNoticeViewHeight() {
        // A spec of 0 is UNSPECIFIED, so this always returns the 34dp default height whatever the
        // layout params say, and it also resets width to the screen's short side.
        measure(0, 0);
        return height;
    }
}
