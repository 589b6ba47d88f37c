/*
 * Builds an activity message card in code: a banner image with a dark title strip below it,
 * followed by one inflated row for each ad entry. builderViews rebuilds everything for each bean,
 * so a reused view never keeps rows from an earlier bean. Clicks on the card and on each row go to
 * the single onClick, which reads the view's tag to pick the location url to open.
 */
package com.pelvolin.ui.message.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.ActiveMsgBean;
import com.pelvolin.ui.message.bean.SystemMessageBean;

public class ActiveMsgView extends LinearLayout implements View.OnClickListener {

    public ActiveMsgView(Context context) {
        super(context);
    }

    public ActiveMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActiveMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void builderViews(SystemMessageBean bean) {
        // Clearing first is required because the view is rebound for every bean; without it, rows
        // from earlier beans would pile up.
        removeAllViews();
        setOrientation(VERTICAL);
        addTopHeaderView(bean);
        addItemViews(bean);
        // The card's own tag is the SystemMessageBean, while each row is tagged with its
        // ActiveMsgBean; onClick relies on this difference.
        setTag(bean);
        setOnClickListener(this);
    }

    public void addTopHeaderView(SystemMessageBean bean) {
        RelativeLayout rlLayout = new RelativeLayout(getContext());
        int margin = MiscUtils.dpToPx(12f);
        // Banner width is the screen's short side less 48dp, and the height keeps a 75:29 ratio.
        // For example, a 1080px short side at 3x density gives width 1080-144=936 and height
        // 936*29/75=361 after integer division.
        int width = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(48f);
        int height = width * 29 / 75;

        ImageView imageView = new ImageView(getContext());
        // The id lets the title be placed under the image through RelativeLayout.BELOW.
        imageView.setId(R.id.msg_img);
        imageView.setBackgroundResource(R.drawable.default_pic_blank);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(width, height);
        imgParams.leftMargin = margin;
        imgParams.rightMargin = margin;
        imgParams.topMargin = margin;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideImageManager.getInstance().loadImage(getContext(),bean.getPic(), R.drawable.default_pic_blank, R.drawable.load_failed, imageView);
        rlLayout.addView(imageView, imgParams);

        TextView titleView = new TextView(getContext());
        RelativeLayout.LayoutParams txParams = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        txParams.leftMargin = margin;
        txParams.rightMargin = margin;
        // The title strip spans the banner's width and sits directly under it, showing at most two
        // lines with an ellipsis.
        txParams.addRule(RelativeLayout.BELOW, R.id.msg_img);

        int pading = MiscUtils.dpToPx(10f);
        titleView.setPadding(pading, pading, pading, pading);
        titleView.setBackgroundColor(getResources().getColor(R.color.black_70));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setText(bean.getTitle());
        rlLayout.addView(titleView, txParams);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(rlLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addItemViews(SystemMessageBean bean) {
        // With no ad entries, a 12dp blank spacer closes the card instead.
        if (!MiscUtils.isEmpty(bean.getAd_list())) {
            int index = 0;
            for (ActiveMsgBean itemBean : bean.getAd_list()) {
                // Only the last entry hides its bottom divider; its index is compared with the
                // list size on each pass.
                if (index == (bean.getAd_list().size() - 1)) {
                    addItemView(itemBean, true);
                } else {
                    addItemView(itemBean, false);
                }
                index++;
            }
        } else {
            addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(12f)));
        }
    }

    public void addItemView(ActiveMsgBean bean, final boolean isLast) {
        // Inflated with a null parent, so the root's XML layout params are not applied and addView
        // uses LinearLayout's default params.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.active_msg_item, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        titleView.setText(bean.getTitle());
        GlideImageManager.getInstance().loadImage(getContext(),bean.getPic(), R.drawable.default_pic_blank, R.drawable.load_failed, imageView);
        View lineView = convertView.findViewById(R.id.bottom_line);
        if (isLast) {
            // INVISIBLE keeps the divider's space, so the last row stays the same height as the
            // others.
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        addView(convertView);
        convertView.setTag(bean);
        convertView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other tag type, including null, does nothing.
        Object obj = v.getTag();
        if (obj instanceof SystemMessageBean) {
            Controller.openUrl(((SystemMessageBean) obj).getLocationurl());
        } else if (obj instanceof ActiveMsgBean) {
            Controller.openUrl(((ActiveMsgBean) obj).getLocationurl());
        }
    }
}
