package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.goodslist.bean.ScrollItemBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * A row of goods that scrolls sideways, each with picture, title and price; a click opens its
 * jump url. Items are split by lines of the split colour when dividers are on, and a last "more"
 * cell opens the more link.
 */
public class FullScrollView extends HorizontalScrollView {

    private final LinearLayout container;

    public FullScrollView(Context context) {
        this(context, null);
    }

    public FullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /**
     * height is the item width-to-row ratio as the server gives it (0 keeps a square picture);
     * dividerEnabled above 0 puts lines of splitColor between the items.
     */
    public void setItems(java.util.List<ScrollItemBean> items, float height, int dividerEnabled, String splitColor, final String more) {
        container.removeAllViews();
        if (items == null) {
            return;
        }
        int width = DisplayUtils.getScreenWidth() * 2 / 7;
        int picHeight = height > 0 ? (int) (width * height) : width;
        for (int i = 0; i < items.size(); i++) {
            final ScrollItemBean item = items.get(i);
            if (i > 0 && dividerEnabled > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(GoodsListUtils.parseColorOrDefault(splitColor, 0xffeeeeee));
                container.addView(line, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            ImageView picture = new ImageView(getContext());
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(picture, new LinearLayout.LayoutParams(width, picHeight));
            TextView title = new TextView(getContext());
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setText(item.getTitle());
            cell.addView(title, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView price = new TextView(getContext());
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            price.setTextColor(0xffff464e);
            price.setText(TextUtils.isEmpty(item.getCprice()) ? "" : "¥" + item.getCprice());
            cell.addView(price);
            GlideImageManager.getInstance().loadImage(getContext(), item.getPic_url(), 1, picture);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatistFacade.logTimedEventWithTag(item.activityname, item.server_jsonstr, "");
                    ZhugeManager.trackEventWithJson(item.zg_event, item.zg_json);
                    GoodsListUtils.openUrl(item.getJump_url());
                }
            });
            container.addView(cell);
        }
        if (!TextUtils.isEmpty(more)) {
            TextView moreView = new TextView(getContext());
            moreView.setText("查看更多");
            moreView.setGravity(Gravity.CENTER);
            moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsListUtils.openUrl(more);
                }
            });
            container.addView(moreView, new LinearLayout.LayoutParams(width / 2, picHeight));
        }
    }
}
