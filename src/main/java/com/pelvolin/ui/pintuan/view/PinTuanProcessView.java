/*
 * Shows a clickable card that introduces the group-buying flow, in one of two styles. The
 * simpleStyle flag is read only inside setData, so setStyle must be called before setData to take
 * effect. The simple style shows just the bean's title in descView. The full style shows the title
 * and subtitle plus a numbered row of three fixed step labels. The whole card listens for clicks
 * and, if the bean has a jump URL, logs an event and jumps to it.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.FlowIntroBean;

import java.util.ArrayList;
import java.util.List;

public class PinTuanProcessView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView tipsView;
    private LinearLayout stepContainer;
    private LinearLayout processLayout;
    private TextView descView;
    private View lineView;

    private FlowIntroBean flowIntro;
    /**
     * Defaults to the simple style until setStyle(false) is called.
     */
    private boolean simpleStyle = true;//是否是简洁样式

    public PinTuanProcessView(Context context) {
        super(context);

        initViews();
    }

    public PinTuanProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public PinTuanProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.common_white_btn);

        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_process_layout, this);
        titleView = (TextView) findViewById(R.id.pintuan_process_title);
        tipsView = (TextView) findViewById(R.id.pintuan_process_tips);
        stepContainer = (LinearLayout) findViewById(R.id.pintuan_process_step);
        processLayout = (LinearLayout) findViewById(R.id.pintuan_process_layout);
        descView= (TextView) findViewById(R.id.pintuan_process_desc);
        lineView= findViewById(R.id.pintuan_process_line);

        setOnClickListener(this);
    }

    /**
     * Only changes the flag; the current layout keeps its style until setData runs again.
     */
    public void setStyle(boolean isSimple){
        simpleStyle = isSimple;
    }
    public void setLineVisi(boolean isVisi){
        lineView.setVisibility(isVisi ? View.VISIBLE : View.GONE);
    }

    /**
     * The bean is kept in flowIntro so that onClick can read its jump URL and logging fields
     * later.
     */
    public void setData(FlowIntroBean bean) {
        flowIntro = bean;

        // In the simple style, only descView is shown, and it holds the bean's title; the subtitle
        // is not used.
        if(simpleStyle){
            processLayout.setVisibility(View.GONE);
            descView.setVisibility(View.VISIBLE);

            descView.setText(bean.getTitle());
        }else{
            processLayout.setVisibility(View.VISIBLE);
            descView.setVisibility(View.GONE);

            titleView.setText(bean.getTitle());
            tipsView.setText(bean.getSubtitle());

            // The step labels are fixed text in the code, not taken from the bean.
            List<String> steps = new ArrayList<>();
            steps.add("支付开团/参团");
            steps.add("邀请参团");
            steps.add("人满成团");
            setStepView(steps);
        }
    }

    /**
     * Each step adds two children, a numbered circle and a label, so three steps give six views in
     * stepContainer.
     */
    private void setStepView(List<String> steps) {
        if (steps == null || steps.size() == 0) {
            stepContainer.setVisibility(View.GONE);
        }
        stepContainer.setVisibility(View.VISIBLE);

        // Clearing first keeps repeated setData calls from stacking extra steps.
        stepContainer.removeAllViews();

        // Pixel sizes: a 12dp square for the number circle, and 4dp left and 18dp right padding on
        // each label to space out the steps.
        int numSize = MiscUtils.dpToPx(12);
        int left = MiscUtils.dpToPx(4);
        int right = MiscUtils.dpToPx(18);

        for (int i = 0; i < steps.size(); i++) {
            TextView number = new TextView(getContext());
            LayoutParams params = new LayoutParams(numSize, numSize);
            number.setLayoutParams(params);
            // Numbering is 1-based: the first step shows "1".
            number.setText(String.valueOf(i + 1));
            number.setGravity(Gravity.CENTER);
            number.setIncludeFontPadding(false);
            number.setBackgroundResource(R.drawable.circle_bb_bg);
            number.setTextColor(getResources().getColor(R.color.white));
            number.setTextSize(10);

            TextView des = new TextView(getContext());
            LinearLayoutCompat.LayoutParams desParams = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            des.setLayoutParams(desParams);
            des.setText(steps.get(i));
            number.setGravity(Gravity.CENTER);
            des.setPadding(left, 0, right, 0);
            des.setTextColor(getResources().getColor(R.color.common_grey_66));
            des.setTextSize(12);

            stepContainer.addView(number);
            stepContainer.addView(des);
        }
    }

    /**
     * Nothing happens until setData has supplied a bean with a non-empty jump URL. The event name
     * and label also come from that bean.
     */
    @Override
    public void onClick(View v) {
        if (flowIntro != null && !TextUtils.isEmpty(flowIntro.getJump_url())) {
            StatistFacade.logEventWithLabel(flowIntro.getBi_activityname(), flowIntro.getBi_params());
            Controller.jumpByUrl(flowIntro.getJump_url());
        }
    }
}
