/*
 * Shows a bar with a return link and a close icon once buildView() is called; the constructors
 * inflate nothing. Either click asks the TXTuiDeeplinkManager singleton to dismiss the view and
 * records a statistics event. The return link first tries to open NEWS_URL in another app.
 */
package com.pelvolin.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPUtils;

public class DeeplinkView extends LinearLayout implements View.OnClickListener {


    /**
     * The deep link opened by the return link; it needs an installed app registered for this
     * scheme.
     */
    private static final String NEWS_URL = "qqnews://article_9528?act=restore&from=pelvolin";

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DeeplinkView(Context context) {
        super(context);
    }

    public DeeplinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeeplinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void buildView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each call inflates and adds another copy of the layout to this view.
        View view = inflater.inflate(R.layout.deep_link, null);
        TextView goNews = (TextView) view.findViewById(R.id.back_to_qqnews);
        goNews.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.close)).setOnClickListener(this);
        addView(view);
    }

    private void close(){
        TXTuiDeeplinkManager.getInstance().dismissTXDeeplinkView();
        StatisticAgent.onEvent("click_tengxunxinwen_close" , "");
    }

    private void goNews(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NEWS_URL));
            // Needed because getContext() need not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("未找到腾讯新闻应用，跳转失败");
        }

        TXTuiDeeplinkManager.getInstance().dismissTXDeeplinkView();
        StatisticAgent.onEvent("click_tengxunxinwen_back" , "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                close();
                break;
            case R.id.back_to_qqnews:
                goNews();
                break;
        }
    }
}
