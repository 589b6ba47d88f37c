/*
 * Shows the confirmation after a review is submitted, filled from the OrderEvaluateSuccessBean
 * passed as the serializable "info" extra. onCreate reads the bean, finds the views and fills
 * them, in that order, and the single button opens the bean's jump URL. If the bean is missing,
 * the texts stay as laid out and the button does nothing.
 */
package com.pelvolin.ui.order.evaluate.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateSuccessBean;

public class EvaluateSuccessActivity extends SwipeBackActivity {

    private TextView mGoMainBtn;
    private TextView mMsgText;
    private TextView successInfo;
    private JPBaseTitle title;
    private OrderEvaluateSuccessBean info;

    public static void startEvaluateSuccessActivity(Activity act, OrderEvaluateSuccessBean info) {
        Intent intent = new Intent(act, EvaluateSuccessActivity.class);
        // The bean is stored as a Serializable extra, which initData reads back with
        // getSerializableExtra.
        intent.putExtra("info", info);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_success_act);

        initData();
        initViews();
        setViewData();
    }

    private void initData(){
        info = (OrderEvaluateSuccessBean) getIntent().getSerializableExtra("info");
    }


    private void initViews(){
        title = (JPBaseTitle) findViewById(R.id.title);
        title.showCenterText("评价晒图");
        // The back button shows a close icon on this screen.
        title.setBackBtnImg(R.drawable.topicon_close_black);
        mMsgText = (TextView) findViewById(R.id.evaluate_success_msg);
        successInfo = (TextView) findViewById(R.id.evaluate_success_info);
        mGoMainBtn = (TextView) findViewById(R.id.evaluate_success_gobtn);
        // The listener is this activity; clicks reach the overridden onClick below.
        mGoMainBtn.setOnClickListener(this);
    }

    private void setViewData(){
        if(info!=null){
            if(!TextUtils.isEmpty(info.getTips())){
                // Newlines become <br> before HTML parsing, because Html.fromHtml collapses plain
                // whitespace; "a\nb" shows as two lines.
                mMsgText.setText(Html.fromHtml(info.getTips().replace("\n","<br>")));
            }
            if(!TextUtils.isEmpty(info.getOtherTips())){
                // Other tips are parsed as HTML with no newline conversion.
                successInfo.setText(Html.fromHtml(info.getOtherTips()));
            }
            // Button text is set whenever the bean exists, even if the text is empty.
            mGoMainBtn.setText(info.getBtnTxt());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.evaluate_success_gobtn:
                if(info!=null){
                    // Only a click on the button opens the bean's URL, and only when a bean was
                    // passed.
                    Controller.jumpByUrl(info.getJumpUrl());
                }
                break;
        }
    }
}
