/*
 * Shows the footer of a refreshing list. It inflates a bottom layout that holds a progress bar, a
 * main tip line and a second tip line, and setState switches it between a loading look and a
 * fully-loaded look. The setters only store text and tip settings in fields, and nothing on screen
 * changes until the next setState(STATE_LOADFULL) reads them. setViewIsShow hides or shows the
 * whole inflated content, whatever the current state.
 */
package com.pelvolin.aftersales.common.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.R;

public class RefreshListViewFooter extends LinearLayout {

    private Context mContext;

    private LinearLayout bottomView;
    private ProgressBar bprogressBar;
    private TextView bottomTips;
    private TextView bottomMoreTips;

    private boolean footerTipsVisi = false;
    /**
     * Only its emptiness is read: in the fully-loaded state a non-empty value hides the whole
     * bottom view instead of being displayed.
     */
    private SpannableStringBuilder footerText;
    /**
     * A value of 0 means no resource was set; a non-zero id takes precedence over footerText and
     * the recommend flag.
     */
    private int footerTextResId = 0;
    private int footerTipsResId = 0;

    public final static int STATE_LOADING = 0;

    public final static int STATE_LOADFULL = 1;

    public RefreshListViewFooter(Context context) {
        super(context);
        initViews(context);
    }

    public RefreshListViewFooter(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setTextData(int resId) {
        footerTextResId = resId;
    }

    public void setTextData(SpannableStringBuilder resId) {
        footerText = resId;
    }

    public void setFooterTipsVisible(boolean visi, int resId) {
        footerTipsVisi = visi;
        footerTipsResId = resId;
    }


    public void setViewIsShow(boolean isShow) {
        bottomView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void initViews(Context context) {
        mContext = context;
        // Inflated with a null root, so the XML root's layout params are dropped; that is why
        // explicit params are set after addView.
        bottomView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.aftersales_list_bottom, null);
        addView(bottomView);

        // 宽度撑满父布局，高度自适应
        bottomView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        bprogressBar = (ProgressBar) bottomView
                .findViewById(R.id.bottom_progressBar);
        bottomTips = (TextView) bottomView
                .findViewById(R.id.bottom_tipsTextView);
        bottomMoreTips = (TextView) bottomView
                .findViewById(R.id.bottom_refresh_tips);

        // 默认先显示加载的状态
        bprogressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The recommend flag is only consulted in STATE_LOADFULL when neither a text resource nor
     * footerText is set; a state other than the two constants changes nothing.
     */
    public void setState(int state, boolean recommend) {

        switch (state) {
            case STATE_LOADING:
                // Loading does not touch the visibility of bottomView or bottomTips, so if an
                // earlier full state hid either of them, it stays hidden here.
                bprogressBar.setVisibility(View.VISIBLE);
                bottomMoreTips.setVisibility(View.GONE);

                if (MiscUtils.isNetworkAvailable()) {
                    bottomTips
                            .setText(R.string.pull_to_refresh_footer_refreshing_label);
                } else {
                    bottomTips
                            .setText(R.string.pull_to_refresh_footer_refreshing_label);
                }
                break;

            case STATE_LOADFULL:
                bprogressBar.setVisibility(View.GONE);
                if (footerTextResId != 0) {
                    bottomTips.setText(footerTextResId);
                } else if (!TextUtils.isEmpty(footerText)) {
                    bottomView.setVisibility(View.GONE);
                } else {
                    // Example: with footerTextResId 0 and empty footerText, recommend true shows
                    // refresh_bottom_text and recommend false hides the main tip line.
                    if (recommend) {
                        bottomTips.setText(R.string.refresh_bottom_text);
                        bottomTips.setVisibility(View.VISIBLE);
                    } else {
                        bottomTips.setVisibility(View.GONE);
                    }
                }
                // The second tip line falls back to refresh_bottom_tips when footerTipsResId is 0.
                if (footerTipsVisi) {
                    bottomMoreTips.setVisibility(View.VISIBLE);
                    if (footerTipsResId != 0) {
                        bottomMoreTips.setText(footerTipsResId);
                    } else {
                        bottomMoreTips.setText(R.string.refresh_bottom_tips);
                    }
                } else {
                    bottomMoreTips.setVisibility(View.GONE);
                }
                break;
        }
    }
}
