package com.base.ib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;

import java.util.Map;

/**
 * A one-line notice that scrolls sideways when it is too long. Its data is the server's notice
 * map: "txt" the text, "url" the page a tap opens; a tap is counted under the statistic mark.
 */
public class HorizontalMarqueeView extends TextView {

    private String statisticalMark;
    private String url;

    public HorizontalMarqueeView(Context context) {
        this(context, null);
    }

    public HorizontalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(statisticalMark)) {
                        StatistFacade.logEventWithLabel(statisticalMark, url);
                    }
                    Controller.openUrl(url);
                }
            }
        });
    }

    /** The event a tap is counted as. */
    public void setStatisticalMark(String mark) {
        this.statisticalMark = mark;
    }

    public void setData(Map<String, String> data) {
        if (data == null) {
            setText("");
            url = null;
            return;
        }
        setText(data.get("txt"));
        url = data.get("url");
        setSelected(true);
    }

    /** The marquee only runs while the view counts as focused. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
