/*
 * Builds styled text for TextViews and caches the SpannableStringBuilder and span objects in the
 * view's tags, so rebinding the same view reuses them. The first call creates and stores these
 * objects. Later calls replace the text, clear the old spans and apply them again. Both methods
 * use the default tag and the tag_span_0 and tag_span_1 slots with different span types, so a
 * given TextView should only ever be passed to one of them.
 */
package com.pelvolin.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.lib.R;

/**
 * 设置Title
 */
public class TextStyleUtil {

    /**
     * Title: "类型 | 标题"; the builder and spans are cached in the view's tags.
     */
    public static void setTitle(TextView tv, int goodTypeColor, String goodTypeStr, String titleStr) {
        // A null view is ignored.
        if (tv == null) {
            return;
        }
        SpannableStringBuilder titleSsb;
        if (!TextUtils.isEmpty(goodTypeStr)) {
            int goodTypeLength = goodTypeStr.length();
            // For example, type "AB" and title "X" give "AB | X".
            StringBuffer sb = new StringBuffer(goodTypeStr).append(" | ").append(titleStr);
            ForegroundColorSpan goodsTypeSpan;
            ForegroundColorSpan splitSpan;
            // A missing default tag marks first use, so the builder and spans are created and
            // cached.
            if (tv.getTag() == null) {
                titleSsb = new SpannableStringBuilder(sb);
               goodsTypeSpan = new ForegroundColorSpan(goodTypeColor);
                // | 浅灰色
                splitSpan = new ForegroundColorSpan(Color.parseColor("#cccccc"));
                tv.setTag(titleSsb);
                tv.setTag(R.id.tag_span_0, goodsTypeSpan);
                tv.setTag(R.id.tag_span_1, splitSpan);
            } else {
                titleSsb = (SpannableStringBuilder) tv.getTag();
                goodsTypeSpan = (ForegroundColorSpan) tv.getTag(R.id.tag_span_0);
                splitSpan = (ForegroundColorSpan) tv.getTag(R.id.tag_span_1);
                titleSsb.replace(0,titleSsb.length(), sb);
                // Spans from the previous text are removed so they do not linger at stale ranges.
                titleSsb.clearSpans();
                // A new span is made only when the colour changed; otherwise the cached one is
                // reused.
                if(goodsTypeSpan.getForegroundColor() != goodTypeColor){
                    goodsTypeSpan = new ForegroundColorSpan(goodTypeColor);
                }
            }
            // With type "AB" (length 2) this colours indices 0–3, which is "AB" plus the following
            // space.
            titleSsb.setSpan(goodsTypeSpan, 0, goodTypeLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 浅灰色
            titleSsb.setSpan(splitSpan, goodTypeLength + 1, goodTypeLength + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (tv.getTag() == null) {
                titleSsb = new SpannableStringBuilder(titleStr);
            } else {
                titleSsb = (SpannableStringBuilder) tv.getTag();
                titleSsb.replace(0,titleSsb.length(), titleStr);
            }
        }
        tv.setText(titleSsb);
    }
    /**
     *  Price: current price followed by the struck-through, smaller, grey original price.
     */
    public static void setPrice(boolean isPrcieShow, TextView tv, String cPrice, String oPrice) {
        if (tv == null) {
            return;
        }
        // Null prices are treated as empty strings, so the length arithmetic below cannot throw.
        if (cPrice == null) {
            cPrice = "";
        }
        if (oPrice == null) {
            oPrice = "";
        }
        if (isPrcieShow) {
            tv.setVisibility(View.VISIBLE);

            // For example, "9.9" and "19.9" give cPriceLength 4 and oPriceLength 8, so the spans
            // cover indices 4–8, which is "19.9".
            int cPriceLength = cPrice.length() + 1;
            int oPriceLength = cPriceLength + oPrice.length();

            SpannableStringBuilder titleSsb;
            StringBuffer sb = new StringBuffer(cPrice).append(" ").append(oPrice);
            AbsoluteSizeSpan newSandSpan;
            ForegroundColorSpan greySpan;
            StrikethroughSpan through;
            if (tv.getTag() == null) {
                titleSsb = new SpannableStringBuilder(sb);
                // 11 is a size in dip, because the second argument is true.
                newSandSpan = new AbsoluteSizeSpan(11, true);
                greySpan = new ForegroundColorSpan(Color.parseColor("#b2b2b2"));
                through = new StrikethroughSpan();
                tv.setTag(titleSsb);
                tv.setTag(R.id.tag_span_0, newSandSpan);
                tv.setTag(R.id.tag_span_1, greySpan);
                tv.setTag(R.id.tag_span_2, through);
            } else {
                titleSsb = (SpannableStringBuilder) tv.getTag();
                newSandSpan = (AbsoluteSizeSpan) tv.getTag(R.id.tag_span_0);
                greySpan = (ForegroundColorSpan) tv.getTag(R.id.tag_span_1);
                through = (StrikethroughSpan) tv.getTag(R.id.tag_span_2);
                titleSsb.replace(0,titleSsb.length(), sb);
                // Old spans are cleared before the same three span objects are applied to the new
                // ranges.
                titleSsb.clearSpans();
            }

            titleSsb.setSpan(newSandSpan, cPriceLength, oPriceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSsb.setSpan(greySpan, cPriceLength, oPriceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSsb.setSpan(through, cPriceLength, oPriceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(titleSsb);
        } else {
            // The view is hidden, and its text and cached tags are left unchanged.
            tv.setVisibility(View.GONE);
        }
    }
}
