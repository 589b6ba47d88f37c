/*
 * Builds in code a white rounded card that stacks a close "×" at the right, the notice lines for
 * the given type, and a full-width button that opens this app's page in system settings. The close
 * mark and the button both end by calling the one CancelListener set through setClickInterface. If
 * no listener is set, the close mark does nothing and the button only opens settings. Every size
 * is a dp value multiplied by the screen density.
 */
package com.pelvolin.ui.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.start.bean.Config;

/**
 * Content of the "turn on notifications" dialog: the lines of the system notice (index_msg on the
 * home page, type 0; fav_msg for favourites, type 1), a button that opens the app's system page to
 * allow notifications, and a close button.
 */
public class NoticeView extends LinearLayout {

    public interface CancelListener {
        void cancelClick();
    }

    public static final int TYPE_INDEX = 0;
    public static final int TYPE_FAV = 1;

    private CancelListener cancelListener;

    public NoticeView(final Context context, final int type, Config.SystemNotice notice) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // density converts dp to pixels: at a density of 3.0, pad becomes 60 pixels.
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        setBackground(bg);

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setTextColor(0xff999999);
        LayoutParams closeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLp.gravity = Gravity.RIGHT;
        addView(close, closeLp);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.cancelClick();
                }
            }
        });

        // TYPE_FAV picks fav_msg; any other type, TYPE_INDEX included, picks index_msg. A null
        // notice or a null array adds no lines, so the card holds only the close mark and the
        // button.
        String[] lines = notice == null ? null : (type == TYPE_FAV ? notice.getFav_msg() : notice.getIndex_msg());
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                TextView line = new TextView(context);
                line.setGravity(Gravity.CENTER);
                line.setText(lines[i]);
                // The first line acts as a heading at 17sp in the darker grey; every later line is
                // 14sp in the lighter grey.
                line.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 17 : 14);
                line.setTextColor(i == 0 ? 0xff333333 : 0xff666666);
                line.setPadding(0, (int) (6 * density), 0, 0);
                addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        TextView open = new TextView(context);
        open.setText("去开启");
        open.setGravity(Gravity.CENTER);
        open.setTextColor(Color.WHITE);
        open.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable btn = new GradientDrawable();
        btn.setColor(Color.parseColor("#ff464e"));
        btn.setCornerRadius(20 * density);
        open.setBackground(btn);
        LayoutParams openLp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density));
        openLp.topMargin = pad;
        addView(open, openLp);
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" uri opens this app's own
                // page in system settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + MiscUtils.getPackageName2()));
                // NEW_TASK lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no activity can take the intent, the exception is only printed and
                // cancelClick still runs below.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // cancelClick runs whether or not the settings page opened.
                if (cancelListener != null) {
                    cancelListener.cancelClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes both clicks stop calling back.
     */
    public void setClickInterface(CancelListener listener) {
        this.cancelListener = listener;
    }
}
