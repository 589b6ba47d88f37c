/*
 * Builds the question block of a goods page in code: a vertical layout holding a title line and a
 * nested list of question lines. setData fills both from a QuestionInfoBean and rebuilds the lines
 * on every call. It also installs a click handler on the whole block that opens the bean's jump
 * URL through Controller.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.goodsdetail.bean.QuestionInfoBean;

/**
 * The "ask everybody" block of a goods page: its title with the number of questions and the first
 * questions with their answer counts; a tap opens all questions.
 */
public class QuestionInfoView extends LinearLayout {

    /**
     * Caps the number of question lines; with a list of 5 questions, only indexes 0 and 1 become
     * lines.
     */
    private static final int MAX_QUESTIONS = 2;

    private TextView titleView;
    private LinearLayout questions;

    public QuestionInfoView(Context context) {
        super(context);
        init();
    }

    public QuestionInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // 12dp converted to pixels; at density 2.0 the padding is 24 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(getContext());
        titleView.setTextSize(14);
        addView(titleView);
        questions = new LinearLayout(getContext());
        questions.setOrientation(VERTICAL);
        addView(questions);
    }

    public void setData(final QuestionInfoBean data) {
        titleView.setText(data.getTitle() + "(" + data.getTotal() + ")");
        // Cleared first so that repeated setData calls replace the old lines instead of adding to
        // them.
        questions.removeAllViews();
        // Stops at the smaller of the list size and MAX_QUESTIONS, so an empty list adds no lines;
        // getList() must not return null here.
        for (int i = 0; i < data.getList().size() && i < MAX_QUESTIONS; i++) {
            QuestionInfoBean.Question q = data.getList().get(i);
            TextView line = new TextView(getContext());
            line.setTextSize(12);
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setText(q.getQuestion() + "  " + q.getAnswer_count() + "个回答");
            questions.addView(line);
        }
        // Each call replaces the listener, so a tap uses the bean from the latest setData call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty jump URL makes the tap do nothing.
                if (!TextUtils.isEmpty(data.getJump_url())) {
                    Controller.startActivityFromUri(data.getJump_url());
                }
            }
        });
    }
}
