/*
 * Draws a vertical timeline of status steps, one inflated row per PresentParticularsFlowBean.
 * setupViews clears old rows, hides the view for a null or empty list, remembers the first step's
 * status in dealStatus, and then has fillItem style each row. fillItem hides the connector above
 * the first row and below the last, colors the title, lines and icon by the step's status string,
 * and fills the title, time and message text.
 */
package com.pelvolin.ui.moneybag.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.bean.PresentParticularsFlowBean;

import java.util.List;

public class PresentParticularsFlowView extends LinearLayout {

    public PresentParticularsFlowView(Context context) {
        super(context);
    }

    public PresentParticularsFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViews(List<PresentParticularsFlowBean> lst) {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (lst == null || lst.isEmpty()) {
            setVisibility(GONE);
            return;
        }else{
            setVisibility(VISIBLE);
        }
        setOrientation(VERTICAL);
        // Null entries are skipped without a row, but the index still counts them. With [a, b,
        // null], row b is not treated as last and keeps its bottom line. If the first entry is
        // null, dealStatus keeps its value from an earlier call.
        for (int i = 0; i < lst.size(); i++) {
            PresentParticularsFlowBean item = lst.get(i);
            if (item == null) {
                continue;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.present_particalars_flow_view_item, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Connector example for three steps: row 0 has its top hidden and bottom shown, row 1
            // shows both, and row 2 shows its top and hides its bottom. A single step shows
            // neither.
            if (i == 0) {
                // This is read before fillItem runs, so that rows with status "3" can compare
                // against it.
                dealStatus = item.getDealStatus();
                fillItem(view, item, false, i != lst.size() - 1);
            } else if (i == lst.size() - 1) {
                fillItem(view, item, true, false);
            } else {
                fillItem(view, item, true, true);
            }
            addView(view, layoutParams);
        }
    }

    /** Status of the first step; decides the top line color of a failed step */
    private String dealStatus;

    private void fillItem(View convertView, PresentParticularsFlowBean item, boolean isTopVisiable, boolean isBottomVisiable) {
        /** 顶部横线 */
        TextView line1 = (TextView) convertView.findViewById(R.id.top_line);
        // INVISIBLE rather than GONE keeps the line's space in the layout, so hidden connectors do
        // not change the row's size.
        if (isTopVisiable) {
            line1.setVisibility(VISIBLE);
        } else {
            line1.setVisibility(INVISIBLE);
        }
        /** 底部横线 */
        TextView line2 = (TextView) convertView.findViewById(R.id.bottom_line);
        if (isBottomVisiable) {
            line2.setVisibility(VISIBLE);
        } else {
            line2.setVisibility(INVISIBLE);
        }
        TextView flowTitle = (TextView) convertView.findViewById(R.id.flow_title);
        TextView flowTime = (TextView) convertView.findViewById(R.id.flow_time);
        TextView flowMsg = (TextView) convertView.findViewById(R.id.flow_msg);
        // Phone numbers in the message become links, and LinkMovementMethod makes those links
        // respond to taps.
        flowMsg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        flowMsg.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView flowImg = (ImageView) convertView.findViewById(R.id.flow_img);
        /** 状态: 0 未审核 1 通过 2 审核中 3 未通过 */
        if ("1".equals(item.getDealStatus())) {
            flowTitle.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
            line1.setBackgroundResource(R.color.sell_step_line);
            flowImg.setBackgroundResource(R.drawable.sell_flow_finish);
            line2.setBackgroundResource(R.color.sell_step_line);
        } else if ("0".equals(item.getDealStatus())) {
            flowTitle.setTextColor(getContext().getResources().getColor(R.color.common_grey));
            line1.setBackgroundResource(R.color.sell_step_unpass_line);
            line2.setBackgroundResource(R.color.sell_step_unpass_line);
            flowImg.setBackgroundResource(R.drawable.ic_money_cicle);
        } else if ("2".equals(item.getDealStatus())) {
            flowTitle.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
            line1.setBackgroundResource(R.color.sell_step_line);
            line2.setBackgroundResource(R.color.sell_step_unpass_line);
            flowImg.setBackgroundResource(R.drawable.sell_flow_in);
        } else if ("3".equals(item.getDealStatus())) {
            flowTitle.setTextColor(getContext().getResources().getColor(R.color.sell_step_unpass_txt));
            // The top line of a failed step follows the first step's status, not the previous
            // row's. For statuses 1, 2, 3, the third row's top line gets the passed color because
            // step one is "1".
            if ("1".equals(dealStatus)) {
                line1.setBackgroundResource(R.color.sell_step_line);
            } else {
                line1.setBackgroundResource(R.color.sell_step_unpass_line);
            }
            line2.setBackgroundResource(R.color.sell_step_unpass_line);
            flowImg.setBackgroundResource(R.drawable.sell_flow_failed);
        }

        // An empty title or time leaves the layout's default text in place.
        if (!TextUtils.isEmpty(item.getTitle())) {
            flowTitle.setText(item.getTitle());
        }

        if (!TextUtils.isEmpty(item.getTime())) {
            flowTime.setText(item.getTime());
        }

        if (!TextUtils.isEmpty(item.getMsg())) {
            flowMsg.setText(MiscUtils.toHalfWidth(item.getMsg()));
        } else {
            flowMsg.setVisibility(GONE);
        }
    }

}
