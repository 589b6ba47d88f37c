/*
 * A FrameLayout banner that shows notice text as HTML, with an arrow when the notice has an
 * action. setData copies fields from a NoticeBean, or hides the whole view for null. A click
 * either opens a single-button dialog (event "1") or opens the url (event "2"). It then logs a
 * statistics event labelled with the notice id under the mark from setStatisticalMark.
 */
package com.pelvolin.ui.start.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.bean.NoticeBean;
import com.base.ib.statist.StatistFacade;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;

/**
 * 底部自定义notice
 */
public class NoticeBottomView extends FrameLayout implements View.OnClickListener {
    private String id;
    private String url;
    private String event; //1为弹框，2为跳转
    private String txt;
    private String mark;
    private TextView tips;
    private ImageView arrowIv;

    public NoticeBottomView(Context context) {
        super(context);
        init();
    }

    public NoticeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Inflating with this as the root attaches the layout as a child, so the returned view is
        // this frame itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_notice_layout, this);
        tips = (TextView) view.findViewById(R.id.tips);
        arrowIv = (ImageView) view.findViewById(R.id.arrowIv);
        setOnClickListener(this);
    }

    public void setData(NoticeBean noticeBean) {
        if (noticeBean != null) {
            setVisibility(VISIBLE);
            id = noticeBean.id;
            url = noticeBean.url;
            event = noticeBean.event;
            txt = noticeBean.txt;

            // A missing event counts as "0", meaning no action. Only "0" hides the arrow, so any
            // other value, even an unknown one, shows it.
            if (TextUtils.isEmpty(noticeBean.event)) {
                event = "0";
            }
            // Rendered as HTML here, while the dialog shows the same txt as a raw string.
            tips.setText(Html.fromHtml(noticeBean.txt));

            if ("0".equals(event)) {
                arrowIv.setVisibility(GONE);
            } else {
                arrowIv.setVisibility(VISIBLE);
            }

        } else {
            setVisibility(GONE);
        }
    }

    public void setStatisticalMark(String mark) {
        this.mark = mark;
    }

    @Override
    public void onClick(View view) {
        if ("1".equals(event)) {
            //弹框
            jumpDialog();
        } else if ("2".equals(event)) {
            // Returning here skips the statistics log, so a "2" notice with no url logs nothing.
            // Events other than "1" and "2" only log.
            if (TextUtils.isEmpty(url)) return;
            //跳转
            Controller.openUrl(url);
        }
        StatistFacade.logEventWithLabel(mark, id);
    }

    //弹框
    private void jumpDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        // Not cancelable, so the dialog closes only through its single button; gravity 3 is passed
        // through unchanged.
        builder.setGravity(3).setCancelable(false).setMessage(txt).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setSingleButton(true);
        builder.create().show();
    }

}
