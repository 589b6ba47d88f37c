/*
 * Shows a goods title with tag badges in front of it. setData writes one ". " placeholder per tag
 * ahead of the title. It then renders each tag into an off-screen IconTextView, snapshots that
 * view to a bitmap through its drawing cache and puts the bitmap on its placeholder as a
 * CenterImageSpan. That span sizes the image and centres it in the text line. Without tags the
 * title is shown as plain text.
 */
package com.pelvolin.ui.order.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.pintuan.view.IconTextView;
import com.pelvolin.ui.shoppingcart.bean.GoodsTagBean;

import java.util.List;

/**
 * @说明：带标签的商品标题自定义view
 */
public class GoodsTitleWithTagsView extends TextView{
    public GoodsTitleWithTagsView(Context context) {
        super(context);
    }

    public GoodsTitleWithTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsTitleWithTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When the title is null or empty, neither branch runs, so the view keeps whatever text it
     * already had.
     */
    public void setData(List<GoodsTagBean> goodsTags, String goodsTitle) {
        if (goodsTags != null && goodsTags.size() > 0 && !TextUtils.isEmpty(goodsTitle)) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder();

            // Each tag takes two characters, so tag i owns offsets 2*i and 2*i+1; the span later
            // covers only the dot, and the space stays as a gap between badges.
            for (int i = 0; i < goodsTags.size(); i++) {
                spannableString.append(". ");
            }
            spannableString.append(goodsTitle);

            for (int i = 0; i < goodsTags.size(); i++) {
                GoodsTagBean goodsTagBean = goodsTags.get(i);

                IconTextView goodsTagIcon = new IconTextView(getContext());
                goodsTagIcon.showIcon(goodsTagBean.getName(), goodsTagBean.getFtColor(), goodsTagBean.getBdColor(), goodsTagBean.getBgColor());
                goodsTagIcon.setAlpha(0);

                goodsTagIcon.setDrawingCacheEnabled(true);
                // UNSPECIFIED specs let the icon take its natural size; measure and layout must
                // run before getDrawingCache, because the icon is never attached to a window and
                // would otherwise have no size to draw.
                goodsTagIcon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                goodsTagIcon.layout(0, 0, goodsTagIcon.getMeasuredWidth(), goodsTagIcon.getMeasuredHeight());
                Bitmap bitmap = goodsTagIcon.getDrawingCache();

                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                // Bounds match the bitmap's intrinsic size; CenterImageSpan reads these bounds for
                // both the advance width and the line height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan span = new CenterImageSpan(drawable);
                // With two tags the spans cover offsets 0..1 and 2..3, and the title starts at
                // offset 4.
                spannableString.setSpan(span, 2*i, 2*i + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            setText(spannableString);
        } else if (!TextUtils.isEmpty(goodsTitle)) {
            setText(goodsTitle);
        }
    }

    public class CenterImageSpan extends ImageSpan {
        public CenterImageSpan (BitmapDrawable bitmapDrawable){
            super(bitmapDrawable);
        }

        /**
         * Returns the drawable's right bound as the span's advance width. When metrics are
         * requested, it rewrites them around the image centre. Example: a 40px-tall image and a
         * 32px font give top 20-8=12 and bottom 20+8=28, so ascent and top become -28 and descent
         * and bottom become 12.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds(); //原本的大小
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;
                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
            // Centres the image in the space from 0 down to the line bottom minus the font
            // descent. Example: bottom 50, descent 8 and a 30px image give (42-30)/2 = 6.
            int transY = (bottom- paint.getFontMetricsInt().descent) - d.getBounds().bottom;
            transY = transY/2;
            // save and restore keep this translation from affecting whatever the canvas draws
            // next.
            canvas.save();
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
