/*
 * Builds a vertical menu of tappable rows from an IncomeBean: one 48 dp TextView per
 * IncomeItemBean with a trailing arrow, separated by thin horizontal lines. Each row carries its
 * bean as its plain view tag, and the shared click listener passes that bean's link to
 * Controller.openUrl. setData clears and rebuilds the rows on every call.
 */
package com.pelvolin.ui.distribution.income.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.income.bean.IncomeBean;
import com.pelvolin.ui.distribution.income.bean.IncomeItemBean;

public class IncomeMenuView extends RelativeLayout {
    private LinearLayout container;

    /**
     * Rows without an IncomeItemBean tag are ignored. The divider views get no listener at all.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof IncomeItemBean){
                Controller.openUrl(((IncomeItemBean) v.getTag()).link);
            }
        }
    };

    public IncomeMenuView(Context context) {
        super(context);

        initView();
    }

    public IncomeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IncomeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, which inflates the menu layout into this view and caches the
     * mContainer list that setData fills.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.distribution_myicome_menu_layout, this);
        container = (LinearLayout) findViewById(R.id.mContainer);
    }

    public void setData(IncomeBean bean){
        // A positive margin_top, in dp, becomes top padding; zero or less leaves the padding
        // unchanged.
        if (bean.margin_top > 0){
            setPadding(0, MiscUtils.dpToPx((float) bean.margin_top), 0, 0);
        }

        // Clearing first keeps repeated setData calls from stacking duplicate rows.
        container.removeAllViews();

        if (bean.list != null && bean.list.size() > 0){
            container.setVisibility(VISIBLE);

            for (int i = 0; i < bean.list.size(); i++){
                IncomeItemBean item = bean.list.get(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(48.0f));
                TextView text = new TextView(getContext());
                text.setTag(item);
                text.setText(item.title);
                text.setTextSize(16);
                text.setTextColor(getResources().getColor(R.color.common_grey_33));
                // The 18 dp side padding matches the divider's side margins below, so the lines
                // align with the row text.
                text.setPadding(MiscUtils.dpToPx(18.0f), 0, MiscUtils.dpToPx(18.0f), 0);
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setBackgroundResource(R.drawable.common_white_btn);
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.single_arrow, 0);
                text.setOnClickListener(itemClickListener);
                container.addView(text, lp);

                // horizontal divider between menu entries
                if (i != bean.list.size() - 1){
                    // Added after every row except the last, so n rows get n - 1 lines, each 0.67
                    // dp tall.
                    View lineView = new View(getContext());
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(0.67f));
                    lineLp.leftMargin = MiscUtils.dpToPx(18.0f);
                    lineLp.rightMargin = MiscUtils.dpToPx(18.0f);
                    lineView.setBackgroundColor(getResources().getColor(R.color.common_grey_eb));
                    container.addView(lineView, lineLp);
                }
            }
        } else {
            // A null or empty list hides the container.
            container.setVisibility(GONE);
        }
    }
}
