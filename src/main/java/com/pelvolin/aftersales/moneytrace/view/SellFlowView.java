/*
 * Builds a vertical timeline of after-sale steps, with one inflated row per non-null bean and then
 * a bottom row holding an optional button. setupViews clears earlier rows on each call and hides
 * the whole view when the list is null or empty. For each row it decides whether the connector
 * lines above and below are shown. initViews colors the row's icon, title and top line from the
 * row's own dealStatus, and its bottom line from the next bean's status, so the line leaving one
 * row matches the line entering the next. Status values are compared as strings against the three
 * constants.
 */
package com.pelvolin.aftersales.moneytrace.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.http.utils.UrlUtils;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesFlowBean;
import com.pelvolin.aftersales.moneytrace.bean.AftersalesViewInfoBean;

import java.util.List;

/**
 * 售后流程
 */
public class SellFlowView extends LinearLayout {

    /**
     * Status codes as strings; a dealStatus matching none of them leaves the layout's default
     * colors and icon.
     */
    public static final String FLOW_FINISI = "1";
    public static final String FLOW_UNFINISI = "0";
    public static final String FLOW_PROCESSING = "2";

    public SellFlowView(Context context) {
        super(context);
    }

    public SellFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViews(List<AftersalesFlowBean> beans, final AftersalesViewInfoBean info) {
        // Clearing first keeps repeated calls from stacking rows onto earlier ones.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // A null or empty list hides everything and returns before addBottomView, so no bottom row
        // or button is added.
        if (beans == null || beans.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.setOrientation(VERTICAL);
        for (int i = 0; i < beans.size(); i++) {
            AftersalesFlowBean Bean = beans.get(i);
            AftersalesFlowBean nextBean = null;
            // Only rows up to size - 2 get a next bean. With three beans, rows 0 and 1 get one,
            // and row 2 gets null, so its bottom line keeps the layout's default background.
            if (i <= beans.size() - 2) {
                nextBean = beans.get(i + 1);//判断底部线为什么颜色
            }
            // Null beans are skipped, but first and last are still decided by index. If beans[0]
            // is null, the row at i = 1 shows its top line even though it is drawn first.
            if (Bean == null)
                continue;

            // The row is inflated without a parent, so its layout params are supplied explicitly
            // when it is added.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_flow_view_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The first row hides the top line and the last row hides the bottom line. With a
            // single bean, the first branch wins, and its bottom line is hidden as it is also the
            // last.
            if (i == 0) {
                initViews(view, Bean, nextBean, false, beans.size() > 1);
            } else if (i == (beans.size() - 1)) {
                initViews(view, Bean, nextBean, true, false);
            } else {
                initViews(view, Bean, nextBean, true, true);
            }
            addView(view, lp);
        }
        // The bottom row always comes after every step row.
        addBottomView(info);
    }

    private void addHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_flow_view_header, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, lp);
    }

    private void addBottomView(final AftersalesViewInfoBean info) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_flow_view_bottom, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView downBtn = (TextView) view.findViewById(R.id.bottom_btn);
        // The button shows only when info exists and both its URL and text are non-empty.
        // Otherwise it is hidden, but the bottom row is still added.
        if (info == null || TextUtils.isEmpty(info.getUrl())

                || TextUtils.isEmpty(info.getTxt())) {
            downBtn.setVisibility(GONE);
        } else {
            downBtn.setVisibility(VISIBLE);
            downBtn.setText(info.getTxt());
            downBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtils.openWebView(info.getUrl(), 0, false, -1);
                }
            });
        }
        addView(view, lp);
    }

    /**
     * INVISIBLE rather than GONE keeps the space a hidden line takes, so every row keeps the same
     * height.
     */
    private void initViews(View view, AftersalesFlowBean bean, AftersalesFlowBean nextbean, boolean topline, boolean bottomline) {
        TextView topLine = (TextView) view.findViewById(R.id.top_line);
        if (topline) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(INVISIBLE);
        }
        TextView downLine = (TextView) view.findViewById(R.id.bottom_line);
        if (bottomline) {
            downLine.setVisibility(VISIBLE);
        } else {
            downLine.setVisibility(INVISIBLE);
        }
        TextView titleView = (TextView) view.findViewById(R.id.flow_title);
        TextView flowTime = (TextView) view.findViewById(R.id.flow_time);
        TextView flowMsg = (TextView) view.findViewById(R.id.flow_msg);
        // Phone numbers in the message become links, and the movement method makes them tappable.
        flowMsg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        flowMsg.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView flowImg = (ImageView) view.findViewById(R.id.flow_img);

        // 根据处理状态设置标题颜色、顶部线和图标
        if (FLOW_FINISI.equals(bean.getDealStatus())) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
            topLine.setBackgroundResource(R.color.sell_step_line);
            flowImg.setBackgroundResource(R.drawable.sell_flow_finish);
        } else if (FLOW_UNFINISI.equals(bean.getDealStatus())) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.common_grey));
            topLine.setBackgroundResource(R.color.sell_step_unpass_line);
            flowImg.setBackgroundResource(R.drawable.sell_icon_where_money_white);
        } else if (FLOW_PROCESSING.equals(bean.getDealStatus())) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
            topLine.setBackgroundResource(R.color.sell_step_line);
            flowImg.setBackgroundResource(R.drawable.sell_flow_in);
        }
        // An empty title or time leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            titleView.setText(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getTime())) {
            flowTime.setText(bean.getTime());
        }
        if (!TextUtils.isEmpty(bean.getMsg())) {
            // The message is converted to half-width characters before display. An empty message
            // hides its view.
            flowMsg.setText(MiscUtils.toHalfWidth(bean.getMsg()));
        } else {
            flowMsg.setVisibility(GONE);
        }
        // The color follows the next step: finished or processing uses the pass line, unfinished
        // uses the unpass line. Current "1" with next "0" gives a pass-colored top line and an
        // unpass-colored bottom line.
        if (nextbean != null) {
            if (FLOW_FINISI.equals(nextbean.getDealStatus())) {
                downLine.setBackgroundResource(R.color.sell_step_line);
            } else if (FLOW_UNFINISI.equals(nextbean.getDealStatus())) {
                downLine.setBackgroundResource(R.color.sell_step_unpass_line);
            } else if (FLOW_PROCESSING.equals(nextbean.getDealStatus())) {
                downLine.setBackgroundResource(R.color.sell_step_line);

            }
        }
    }
}
