/*
 * Vertical block inflated from pintuan_apply_layout, with two text views that setData fills from a
 * TryInfoBean's left and right texts, each parsed as HTML.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.TryInfoBean;

public class PinTuanApplyView extends LinearLayout {
    private TextView limitView;
    private TextView numberView;

    public PinTuanApplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PinTuanApplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_apply_layout, this);
        limitView = (TextView) findViewById(R.id.pintuan_apply_limit);
        numberView = (TextView) findViewById(R.id.pintuan_apply_number);
    }

    /**
     * tryInfoBean is dereferenced, so it must be non-null. An empty left or right text leaves that
     * view showing whatever it showed before.
     */
    public void setData(TryInfoBean tryInfoBean) {
        if (!TextUtils.isEmpty(tryInfoBean.getLeft_text())) {
            limitView.setText(Html.fromHtml(tryInfoBean.getLeft_text()));
        }

        if (!TextUtils.isEmpty(tryInfoBean.getRight_text())) {
            numberView.setText(Html.fromHtml(tryInfoBean.getRight_text()));
        }


    }
}
