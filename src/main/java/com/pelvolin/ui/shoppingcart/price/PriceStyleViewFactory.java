/*
 * Builds the view for one price segment from a PriceStyleBean, choosing by its style number, and
 * returns an empty View for any other number. Styles 1 and 3 are plain text views and style 2 is
 * the same with a strikethrough; 4 is an icon, 5 a fixed-size image, and 6 an inflated
 * text-over-image layout. Most styles get LinearLayout params with a dp right margin, 8dp by
 * default, centered vertically. to_right = 1 adds weight 1 and right gravity, which pushes the
 * segment to the far end of a horizontal row. rightAlign is read only by style 6.
 */
package com.pelvolin.ui.shoppingcart.price;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.view.IconTextView;
import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;

/**
 * 1-默认，2-删除线,3-金额价,4-icon+价,5-图标,6-价格图标文字混排
 */
public class PriceStyleViewFactory {

    public static View createPriceView(Context context, PriceStyleBean priceStyleBean) {
        // Same as the three-argument form with rightAlign false.
        return createPriceView(context, priceStyleBean, false);
    }

    public static View createPriceView(Context context, PriceStyleBean priceStyleBean, boolean rightAlign) {
        View item;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // rightMargin is in dp; zero or negative falls back to 8dp.
        params.rightMargin = priceStyleBean.rightMargin > 0 ? MiscUtils.dpToPx(priceStyleBean.rightMargin) : MiscUtils.dpToPx(8f);
        params.gravity = Gravity.CENTER_VERTICAL;
        switch (priceStyleBean.style) {
            // Styles 1 and 3 produce the same text view; only the bean's text settings differ.
            case 1:
            case 3:
                item = createTextView(context, priceStyleBean, params, rightAlign);
                break;
            case 2:
                TextView oldPriceTv = createTextView(context, priceStyleBean, params, rightAlign);
                Paint paint = oldPriceTv.getPaint();
                // setFlags replaces all paint flags with the strikethrough alone, so antialiasing
                // is switched back on right after.
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                paint.setAntiAlias(true);
                item = oldPriceTv;
                break;
            case 4:
                // The icon is wrapped in a LinearLayout so that to_right can push it right with
                // weight and gravity.
                LinearLayout itemLayout = new LinearLayout(context);
                IconTextView icon = new IconTextView(context);
                icon.setInnerPadding(MiscUtils.dpToPx(2f), 0);
                icon.setData(priceStyleBean.getConvertIconStyle());
                if (priceStyleBean.to_right == 1) {
                    params.weight = 1f;
                    itemLayout.setGravity(Gravity.RIGHT);
                }
                itemLayout.addView(icon);
                itemLayout.setLayoutParams(params);
                item = itemLayout;
                break;
            case 5:
                // The image is a fixed 36 by 12dp with its own margin; the shared params and
                // to_right are not used. The cast needs context to be an Activity and throws
                // otherwise.
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
                        MiscUtils.dpToPx(36f),
                        MiscUtils.dpToPx(12f));
                ivParams.rightMargin = priceStyleBean.rightMargin > 0 ? MiscUtils.dpToPx(priceStyleBean.rightMargin) : MiscUtils.dpToPx(8f);
                imageView.setLayoutParams(ivParams);
                GlideImageManager.getInstance().loadImage((Activity) context, priceStyleBean.icon, 3, imageView);
                item = imageView;
                break;
            case 6:
                item = createPicTextView(context, priceStyleBean, rightAlign);
                break;
            default:
                // Unknown styles get a bare View with no layout params.
                item = new View(context);
        }
        return item;
    }

    private static TextView createTextView(Context context, PriceStyleBean priceStyleBean, LinearLayout.LayoutParams params, boolean rightAlign) {
        TextView textView = new TextView(context);

        textView.setText(priceStyleBean.text);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);

        // font_size is a string parsed to an int and applied in sp; if missing, 12sp is used.
        if (!TextUtils.isEmpty(priceStyleBean.font_size))
            textView.setTextSize(MiscUtils.toInt(priceStyleBean.font_size));
        else
            textView.setTextSize(12);
        if (!TextUtils.isEmpty(priceStyleBean.text_color))
            textView.setTextColor(MiscUtils.toColor(priceStyleBean.text_color));
        if (priceStyleBean.bold == 1)
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Right gravity overrides the CENTER set above.
        if (priceStyleBean.to_right == 1) {
            params.weight = 1f;
            textView.setGravity(Gravity.RIGHT);
        }
        textView.setLayoutParams(params);
        return textView;
    }

    private static View createPicTextView(Context context, PriceStyleBean priceStyleBean, boolean rightAlign) {
        // Inflated with no parent, so the caller must add it to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.price_pic_text_view, null);
        TextView priceText = (TextView) view.findViewById(R.id.price_text);
        priceText.setText(priceStyleBean.text);

        ImageView priceImage = (ImageView) view.findViewById(R.id.price_pic);
        // The image sits under the text, and this cast also needs an Activity context.
        GlideImageManager.getInstance().loadImage((Activity) context, priceStyleBean.icon, 3, priceImage);

        RelativeLayout priceContainer = (RelativeLayout) view.findViewById(R.id.price_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceContainer.getLayoutParams();
        // rightAlign adds ALIGN_PARENT_RIGHT; otherwise the rule is removed, but only on API 17
        // and up, where removeRule exists.
        if (rightAlign) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
        // The box is 16dp high and at least 2.66 times as wide, widened to the measured text plus
        // 4dp when the text is longer. For example, at 3x density the height is 48px and the
        // minimum width 127px, so a 150px text gives 162px.
        params.height = MiscUtils.dpToPx(16f);
        int w = (int) (params.height * 2.66);

        int textW = measureWidth(priceText) + MiscUtils.dpToPx(4f);

        if (textW > w) {
            params.width = textW;
        } else {
            params.width = w;
        }

        priceContainer.setLayoutParams(params);

        if (!TextUtils.isEmpty(priceStyleBean.text_color))
            priceText.setTextColor(MiscUtils.toColor(priceStyleBean.text_color));
        if (priceStyleBean.bold == 1)
            priceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        return view;
    }

    private static int measureWidth(View view) {
        // Measuring with UNSPECIFIED in both directions gives the text's natural, unwrapped width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, widthMeasureSpec);
        return view.getMeasuredWidth();
    }
}
