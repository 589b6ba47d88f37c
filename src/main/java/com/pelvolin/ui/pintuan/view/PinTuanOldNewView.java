/*
 * Shows a tappable row with a fixed red "活动" badge and text from a TabNewerMarkBean; tapping the
 * row opens the bean's jump url. A tap does nothing until setData has stored a url.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.pintuan.bean.TabNewerMarkBean;

public class PinTuanOldNewView extends RelativeLayout implements View.OnClickListener {

    private IconTextView icon;
    private TextView text;
    private String jumpUrl;

    public PinTuanOldNewView(Context context) {
        super(context);
        initView();
    }

    public PinTuanOldNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinTuanOldNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pt_detail_old_new_layout, this);
        icon = (IconTextView) findViewById(R.id.old_new_icon);
        text = (TextView) findViewById(R.id.old_new_text);
        setOnClickListener(this);
    }

    public void setData(TabNewerMarkBean bean) {
        // The badge text and colors are fixed here; only the row text and url come from the bean,
        // which must be non-null.
        IconBean iconBean = new IconBean();
        iconBean.setText("活动");
        iconBean.setBgColor("#ff464e");
        iconBean.setTextColor("#ffffff");
        icon.setData(iconBean);
        jumpUrl = bean.getJump_url();
        text.setText(bean.getText());
    }

    @Override
    public void onClick(View v) {
        // A null or empty url makes the tap do nothing.
        if (jumpUrl != null && !TextUtils.isEmpty(jumpUrl)) {
            Controller.jumpToUrl(jumpUrl);
        }
    }
}
