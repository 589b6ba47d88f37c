/*
 * Draws a single-line notice strip by hand: a pale background, a left arrow icon, orange text
 * ellipsized to fit, and a right arrow when the event code is not "0". setData fills id, text, url
 * and event from a map and redraws. A click acts on the event code ("1" shows the full text in a
 * dialog, "2" opens the url through Controller) and then reports mark and id to StatisticAgent.
 * When unconstrained, measurement falls back to the screen width and a 34 dp height.
 */
package com.pelvolin.view;

import com.base.ib.view.CustomDialog;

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
import android.view.Gravity;
import android.view.View;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;

import java.util.Map;

public class NoticeView extends View implements View.OnClickListener{

    /**
     * Set only by setData; event becomes "0" when missing or empty.
     */
    private String id, txt, url, event;
    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    private TextPaint txtpaint;

    private Bitmap bm, bm_left;
    /**
     * Recomputed in every onDraw that has text; -1 only before the first such draw.
     */
    private int baseline = -1;
    private int marginleft, marginright;
    private int width, height;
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

    public void init(){
        paint = new Paint();
        txtpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtpaint.setStrokeWidth(1);
        txtpaint.setTextSize(Utils.getInstance().dip2px(getContext(), 12.0f));
        txtpaint.setColor(Color.parseColor("#ff7700"));
        // Taken once, after the text size is set; onDraw uses it to centre the text vertically.
        fontMetrics = txtpaint.getFontMetricsInt();

        this.marginleft = Utils.getInstance().dip2px(getContext(), 10.0f);
        this.marginright = Utils.getInstance().dip2px(this.getContext(), 18.0f);

        // Decoded once per view; both bitmap widths feed the text position and width in onDraw.
        this.bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.sell_refund_arr_right);
        this.bm_left = BitmapFactory.decodeResource(this.getResources(), R.drawable.sell_refund_arr_left);
        // The view handles its own clicks.
        this.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED (for example inside a horizontal scroller) falls back to the full screen
        // width; AT_MOST and EXACTLY both take the given size, so wrap_content fills the available
        // width.
        if(widthMode == MeasureSpec.UNSPECIFIED){
            width = Utils.getInstance().getWidth(getContext());
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heightMode == MeasureSpec.UNSPECIFIED){
            // Same rule for height, with 34 dp as the unconstrained fallback.
            height = Utils.getInstance().dip2px(getContext(), 34.0f);
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    public void setData(Map<String, String> map){
        // Missing keys give null; a null or empty txt means onDraw draws no text.
        id = map.get("id");
        txt = map.get("txt");
        url = map.get("url");
        event = map.get("event");

        // Defaulting to "0" means no right arrow and a click that only reports statistics.
        if(TextUtils.isEmpty(event)){
            event = "0";
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background fills the size stored in onMeasure.
        paint.setColor(Color.parseColor("#fff4e5"));
        canvas.drawRect(0, 0, width, height, paint);
        if(!TextUtils.isEmpty(txt)){
            // Centres the text box vertically (top is negative): with height 68, top -30 and
            // bottom 8, (68 - 8 - 30) / 2 + 30 = 45, so the glyphs span 15 to 53, centred on 34.
            baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            // Width left for text is width minus three left margins, two right margins and the
            // right arrow; e.g. 720 - 60 - 72 - 24 = 564 px with margins 20 and 36 and a 24 px
            // arrow. Text starts after two left margins plus the left arrow.
            canvas.drawText(TextUtils.ellipsize(txt, txtpaint, width - marginleft * 2 - bm.getWidth() - marginright * 2 - marginleft, TextUtils.TruncateAt.END).toString(), marginleft * 2 + bm_left.getWidth(), baseline, txtpaint);
        }
        paint.setColor(Color.parseColor("#ff7700"));
        // The width terms cancel, so x is 2 * marginleft - bm_left.getWidth() / 2.
        int linex = width - (width - marginleft) - bm_left.getWidth() / 2 + marginleft;
        canvas.drawBitmap(bm_left, linex, getHeight() / 2 - bm_left.getHeight() / 2, paint);

        // Any event other than "0", including unknown codes, draws the right arrow.
        if(!"0".equals(event)){
            canvas.drawBitmap(bm, width - marginright - bm.getWidth(), getHeight() / 2 - bm.getHeight() / 2, paint);
        }
    }

    public void setStatisticalMark(String mark){
        this.mark = mark;
    }

    @Override
    public void onClick(View v) {
        // Event "1" opens the full text in a dialog.
        if("1".equals(event)){
            jumpDialog();
        } else if("2".equals(event)) {
            // With event "2" and no url the method returns before the statistics call; every other
            // path, including event "0", reaches it.
            if(TextUtils.isEmpty(url)){
                return;
            }
            Controller.startActivityFromUri(url);
        }
        StatisticAgent.onEvent(mark, id);
    }


    private void jumpDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this.getContext());
        // Shows the complete txt that the strip may have cut off, left-aligned, with no title and
        // one button that dismisses it.
        builder.setMessageGravity(Gravity.LEFT)
                .setTitleVisible(false)
                .setMessage(txt)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true);
        builder.create().show();
    }
}
