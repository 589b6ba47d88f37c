/*
 * Shows a clickable announcement banner only when there is text to show. builderView stores the
 * text, clears any child views, and then either hides the view for empty input or inflates the
 * banner layout, fills it and makes it visible. A tap on the banner passes the stored text to
 * AftersalesApplyPresenter.showAnnouncementDialog.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;

public class AftersalesAnnouncementView extends LinearLayout implements View.OnClickListener {

    private TextView announcementText;
    /**
     * Kept after builderView runs so that onClick can hand the full text to the dialog.
     */
    private String announcement;

    public AftersalesAnnouncementView(Context context) {
        super(context);
    }

    public AftersalesAnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesAnnouncementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called only from builderView after removeAllViews, so at most one banner layout is attached
     * at a time.
     */
    private void initViews() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_announcement, null);
        layout.findViewById(R.id.announcement).setOnClickListener(this);

        announcementText = (TextView) layout.findViewById(R.id.announcement_txt);
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void builderView(String result) {
        announcement = result;

        // Clearing first lets builderView be called again with new text without stacking copies of
        // the layout.
        removeAllViews();

        if (TextUtils.isEmpty(result)) {
            setVisibility(GONE);
        } else {
            initViews();
            announcementText.setText(result);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.announcement:
                AftersalesApplyPresenter.showAnnouncementDialog(getContext(), announcement);
                break;
        }
    }

}
