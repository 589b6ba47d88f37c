/*
 * Builds a vertical timeline of money-trace steps from a list of flow beans, one inflated row per
 * step, followed by a footer with an optional link. Each row's icon, title color and top connector
 * follow the row's own status. Its bottom connector takes its color from the next step, so the
 * connectors of adjacent rows match. Calling setupViews again discards the earlier rows first, and
 * an empty or null list hides the whole view.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.ActivityRouteTable;
import com.base.http.Controller;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.score.bean.MoneyTraceBean;

import java.util.List;

public class TraceFlowView extends LinearLayout {


    /**
     * Status values compared with getDealStatus: finished, not finished and in progress.
     */
    public static final String FLOW_FINISI = "1";

    public static final String FLOW_UNFINISI = "0";

    public static final String FLOW_PROCESSING = "2";


    public TraceFlowView(Context context) {
        super(context);
    }

    public TraceFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViews(List<MoneyTraceBean.TraceFlowBean> flows , MoneyTraceBean.ThirdPartInfo info) {
        // Old rows and footer are removed, so a repeated call rebuilds the timeline rather than
        // appending to it.
        if ((getChildCount() > 0)) {
            removeAllViews();
        }
        // Returns before addBottomView, so an empty list shows no footer either.
        if (flows == null || flows.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Set here because the constructors leave LinearLayout's default horizontal orientation.
        setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < flows.size(); i++) {
            MoneyTraceBean.TraceFlowBean flow = flows.get(i);
            MoneyTraceBean.TraceFlowBean flowNext = null;
            // flowNext stays null for the last element, so the last row's bottom line keeps its
            // layout color.
            if (i <= flows.size() - 2) {
                flowNext = flows.get(i + 1);
            }
            // A null element adds no row but still counts in the index checks below.
            if (flow != null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.points_money_trace_item, null);
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                // The first row hides its top line and the last hides its bottom line. A single
                // step takes the first branch, and its bottom line is hidden as it is also the
                // last.
                if (i == 0) {//显示第一条
                    // A list of one gives false for the bottom line; a list of three gives first
                    // (false, true), middle (true, true) and last (true, false).
                    initViews(view, flow, flowNext, false, flows.size() > 1);
                } else {
                    if (i == flows.size() - 1) {//显示最后一条
                        initViews(view, flow, flowNext, true, false);
                    } else {
                        initViews(view, flow, flowNext, true, true);
                    }
                }
                addView(view, params);
            }
        }
        //添加底部第三方文字
        addBottomView(info);
    }

    /**
     * 添加底部第三方文字
     * @param info 第三方信息
     */
    private void addBottomView(final MoneyTraceBean.ThirdPartInfo info) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.points_money_trace_bottom, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView bottomBtn = (TextView) view.findViewById(R.id.bottom_btn);

        // The link shows only when info is non-null and both its URL and its text are non-empty;
        // otherwise the footer is still added, with the button gone.
        if(info != null && !TextUtils.isEmpty(info.getUrl()) && !TextUtils.isEmpty(info.getTxt())) {
            bottomBtn.setVisibility(VISIBLE);
            bottomBtn.setText(info.getTxt());
            bottomBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jpWebViewEnabled flag picks which web view activity opens, and the URL
                    // travels in the content extra.
                    Intent intent = Controller.createIntent(ActivityRouteTable.jpWebViewEnabled ? "com.pelvolin.ui.webview.gui.JPWebViewActivity" : "com.pelvolin.ui.webview.gui.WebViewActivity");
                    intent.putExtra("content", info.getUrl());
                    intent.putExtra("push_noti", 0);
                    intent.putExtra("canShowMenu", false);
                    intent.putExtra("flag", -1);
                    Controller.startActivity(intent);
                }
            });
        } else {
            bottomBtn.setVisibility(GONE);
        }

        addView(view, params);
    }

    /**
     * 初始化控件
     * @param view View
     * @param cur 当前状态
     * @param next 下个状态
     * @param isShowTopLine 是否显示上面的线
     * @param isShowBottomLine 是否显示下面的线
     */
    private void initViews(View view,MoneyTraceBean.TraceFlowBean cur,MoneyTraceBean.TraceFlowBean next,boolean isShowTopLine,boolean isShowBottomLine) {

        TextView top_line = (TextView) view.findViewById(R.id.top_line);
        // INVISIBLE rather than GONE keeps the hidden line's space in the row's layout.
        if(isShowTopLine) {
            top_line.setVisibility(View.VISIBLE);
        }else{
            top_line.setVisibility(View.INVISIBLE);
        }
        TextView bottom_line = (TextView) view.findViewById(R.id.bottom_line);
        if(isShowBottomLine) {
            bottom_line.setVisibility(View.VISIBLE);
        }else{
            bottom_line.setVisibility(View.INVISIBLE);
        }
        TextView flow_title = (TextView) view.findViewById(R.id.flow_title);
        TextView flow_time = (TextView) view.findViewById(R.id.flow_time);
        TextView flow_msg = (TextView) view.findViewById(R.id.flow_msg);
        // Phone numbers in the message become links, and the movement method is what routes taps
        // to them.
        flow_msg.setAutoLinkMask(Linkify.PHONE_NUMBERS);//手机号自动链接
        flow_msg.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        ImageView flow_img = (ImageView) view.findViewById(R.id.flow_img);
        //当前状态
        if (FLOW_FINISI.equals(cur.getDealStatus())) {
            flow_title.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
            top_line.setBackgroundResource(R.color.sell_step_line);
            flow_img.setBackgroundResource(R.drawable.sell_flow_finish);
        } else if (FLOW_UNFINISI.equals(cur.getDealStatus())) {
            flow_title.setTextColor(getContext().getResources().getColor(R.color.common_grey));
            top_line.setBackgroundResource(R.color.sell_step_unpass_line);
            flow_img.setBackgroundResource(R.drawable.sell_icon_where_money_white);
        //进行中的状态
        } else if(FLOW_PROCESSING.equals(cur.getDealStatus())) {
            flow_title.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
            top_line.setBackgroundResource(R.color.sell_step_line);
            flow_img.setBackgroundResource(R.drawable.sell_flow_in);
        }

        // An empty title or time keeps the layout's text, while an empty message hides its view.
        if (!TextUtils.isEmpty(cur.getTitle())) {
            flow_title.setText(cur.getTitle());
        }
        if (!TextUtils.isEmpty(cur.getTime())) {
            flow_time.setText(cur.getTime());
        }
        if (!TextUtils.isEmpty(cur.getMsg())) {
            flow_msg.setText(MiscUtils.toHalfWidth(cur.getMsg()));
        } else {
            flow_msg.setVisibility(GONE);
        }


        //下一状态
        if(next != null){
            if (FLOW_FINISI.equals(next.getDealStatus())) {
                bottom_line.setBackgroundResource(R.color.sell_step_line);
            } else if (FLOW_UNFINISI.equals(next.getDealStatus())) {
                bottom_line.setBackgroundResource(R.color.sell_step_unpass_line);
            } else if (FLOW_PROCESSING.equals(next.getDealStatus())) {
                bottom_line.setBackgroundResource(R.color.sell_step_line);
            }
        }
    }

}
