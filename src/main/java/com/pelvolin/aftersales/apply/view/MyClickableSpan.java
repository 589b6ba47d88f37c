/*
 * Clickable text span drawn in a fixed colour without underline; its own onClick only logs, so
 * SellSendInfoView subclasses it to act on taps.
 */
package com.pelvolin.aftersales.apply.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

public class MyClickableSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        Log.e("onClick", "onClick");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor( 0xff027AFF); //设置文字颜色
        ds.setUnderlineText(false); //去掉下划线
    }
}
