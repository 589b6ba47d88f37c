/*
 * A list footer built from the inflated list_bottom frame, which holds a spinner, a main tip and
 * an extra tip. setState switches between a loading look and two end looks: load-full, and
 * load-full with no text. Custom text and extra-tip settings are only stored, and are read the
 * next time setState shows the load-full state.
 */
package com.pelvolin.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class RefreshListViewFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;  // 正在刷新中
    public static final int STATE_LOADFULL = 1; // 加载完成
    /**
     * This state hides the spinner and the main tip and leaves the extra tip unchanged.
     */
    public static final int STATE_LOADFULL1 = 2; // 无网络情况加载完成

    private Context mContext;
    private ProgressBar bprogressBar;
    private TextView bottomTips;
    private TextView bottomMoreTips;
    private FrameLayout bottomView;   // bottom视图

    private SpannableStringBuilder footerText;
    private boolean footerTipsVisi = false;     // 尾部多余的提示信息默认是隐藏
    /**
     * Zero means unset, since valid resource ids are non-zero.
     */
    private int footerTextResId = 0;
    private int footerTipsResId = 0;

    public RefreshListViewFooter(Context context) {
        super(context);
        initViews(context);
    }

    public RefreshListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setTextData(int resId) {
        footerTextResId = resId;
    }

    public void setTextData(SpannableStringBuilder resId) {
        footerText = resId;
    }

    /**
     * footerTipsResId 0 makes the extra tip fall back to the default refresh_bottom_tips string.
     */
    public void setFooterTipsVisible(boolean isVisi, int footerTipsResId) {
        footerTipsVisi = isVisi;
        this.footerTipsResId = footerTipsResId;
    }

    public void setViewIsShow(boolean isShow) {
        // This is the only way to show bottomView again once load-full with spannable text has
        // hidden it.
        bottomView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void initViews(Context context) {
        mContext = context;
        bottomView = (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.list_bottom, null);

        // The frame is inflated without a parent and then given explicit full-width, wrap-content
        // params. Without a parent, the inflater would ignore the root layout params in the XML.
        this.addView(bottomView);
        bottomView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bprogressBar = (ProgressBar) bottomView
                .findViewById(R.id.bottom_progressBar);

        bottomTips = (TextView) bottomView
                .findViewById(R.id.bottom_tipsTextView);

        bottomMoreTips = (TextView) bottomView.findViewById(R.id.bottom_refresh_tips);

        bprogressBar.setVisibility(View.VISIBLE);
    }

    public void setState(int state, boolean hasFText) {
        switch (state) {
            case STATE_LOADING:
                bprogressBar.setVisibility(View.VISIBLE);
                bottomMoreTips.setVisibility(View.GONE);
                // 是否有网络
                if (Utils.getInstance().isNetWorkAvailable()) {
                    // Both network branches currently set the same refreshing label.
                    bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
                } else {
                    bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
                }
                break;
            case STATE_LOADFULL:
                bprogressBar.setVisibility(View.GONE);
                // The priority order is: a resource id is shown first, then non-empty spannable
                // text hides the whole frame, then hasFText picks the default end text or hides
                // the tip.
                if (footerTextResId != 0) {
                    bottomTips.setText(footerTextResId);
                } else if (!TextUtils.isEmpty(footerText)) {
                    bottomView.setVisibility(View.GONE);
                } else if (hasFText) {
                    bottomTips.setText(R.string.refresh_bottom_text);
                    bottomTips.setVisibility(View.VISIBLE);
                } else {
                    bottomTips.setVisibility(View.GONE);
                }

                // 是否显示额外的提示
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
            case STATE_LOADFULL1:
                bprogressBar.setVisibility(View.GONE);
                bottomTips.setVisibility(View.GONE);
                break;
        }
    }
}
