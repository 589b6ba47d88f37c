/*
 * Shows a single notice text, filled either from the bean's message through setData or from any
 * string through setTips. Whichever is called last decides the text shown.
 */
package com.pelvolin.ui.score.view.scroreconfirm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.score.bean.ScoreExchangeConfirmBean;

public class ConfirmNoticeView extends FrameLayout implements View.OnClickListener {
    private TextView identiyTips;



    public ConfirmNoticeView(Context context) {
        super(context);
        init();
    }

    public ConfirmNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfirmNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.sell_confirm_notice, null);
        addView(view);
        identiyTips = (TextView) findViewById(R.id.confirm_notice_identity_tips);

    }


    /**
     * Writes the bean's message into the same TextView that setTips uses, replacing any earlier
     * tip.
     */
    public void setData(ScoreExchangeConfirmBean bean) {
        identiyTips.setText(bean.getMessage());
    }
    public void setTips(String msg) {
        identiyTips.setText(msg);
    }

    @Override
    public void onClick(View v) {
    }


}
