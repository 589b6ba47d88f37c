package com.base.ib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.base.http.utils.MiscUtils;

/**
 * An on/off switch drawn as a rounded track with a round thumb; a tap toggles it and the checked
 * state is reported through CompoundButton.OnCheckedChangeListener. Checked is drawn as off, as
 * the app's screens read it (UserCoinView.isUserCoinOpen, JPAccountInfoActivity's switch_protect).
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFFFF464E;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackgroundDrawable(null);
        setButtonDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(MiscUtils.dpToPx(50.0F), widthMeasureSpec);
        int h = resolveSize(MiscUtils.dpToPx(30.0F), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(isEnabled() ? (isChecked() ? COLOR_OFF : COLOR_ON) : 0xFFEEEEEE);
        canvas.drawRoundRect(track, r, r, paint);
        float inset = MiscUtils.dpToPx(2.0F);
        float cx = isChecked() ? r : w - r;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
