/*
 * Shows a PresentParticularsBean's withdraw type, withdraw_to value and creation time in three
 * text views that are inflated once at construction.
 */
package com.pelvolin.ui.moneybag.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.bean.PresentParticularsBean;

public class WithdrawalsInfoView extends FrameLayout {
    private TextView typeView;
    private TextView infoView;
    private TextView createTimeView;

    public WithdrawalsInfoView(Context context) {
        super(context);
        initViews();
    }

    public WithdrawalsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WithdrawalsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View mainView = View.inflate(getContext(), R.layout.withdrawsls_info_view, null);
        // The layout is added before the lookups because findViewById searches this view's own
        // children.
        addView(mainView);
        typeView = (TextView) findViewById(R.id.withdrawals_type);
        infoView = (TextView) findViewById(R.id.withdrawals_info);
        createTimeView = (TextView) findViewById(R.id.withdrawals_create_time);
    }

    /**
     * Null data changes nothing. If all three fields are empty the view hides. Otherwise it shows
     * and sets all three, so an empty field blanks its own text view.
     */
    public void setData(PresentParticularsBean data) {
        if (data != null) {
            if (TextUtils.isEmpty(data.getWithdraw_type()) && TextUtils.isEmpty(data.getWithdraw_to()) && TextUtils.isEmpty(data.getCreate_time())) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                typeView.setText(data.getWithdraw_type());
                infoView.setText(data.getWithdraw_to());
                createTimeView.setText(data.getCreate_time());
            }
        }
    }
}
