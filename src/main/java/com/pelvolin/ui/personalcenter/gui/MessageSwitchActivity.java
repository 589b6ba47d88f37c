/*
 * Shows the message push settings screen. onCreate sets the layout, creates the presenter and then
 * runs initView, which looks up the title and containers and asks the presenter for data. The
 * presenter answers at once by calling assemble, which rebuilds the list. The activity also acts
 * as the presenter's ContentLayoutProvider, exposing itself and its content layout.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.personalcenter.view.MessageSwitchItemView;

public class MessageSwitchActivity extends RxActivity implements MessageSwitchContract.View{
    // title
    private JPBaseTitle mTitle;
    private LinearLayout mLlContent;
    private ContentLayout mContentLayout;

    private MessageSwitchPresenter mPresenter;

    @Override
    public void setNowContentViewLayer(int position) {
        // Switches which layer of the content layout is visible; what each position means is
        // defined by ContentLayout.
        mContentLayout.setViewLayer(position);
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    public static void startInstance(Context context) {
        Intent intent = new Intent(context, MessageSwitchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalcenter_messageswitch_activity);
        mPresenter = new MessageSwitchPresenter(this);
        initView();
        initEvent();
    }

    private void initView() {
        mTitle = (JPBaseTitle) findViewById(R.id.title);
        mTitle.showCenterText("消息推送");
        mTitle.setBaseTitleLineVis(false);
        mTitle.hideMoreBtn();

        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // mLlContent must be found before the presenter call below, because assemble runs
        // synchronously inside that call and clears this container.
        mLlContent = (LinearLayout) findViewById(R.id.messageswitch_ll);
        // 调用presenter

        mPresenter.getMessageData();
    }

    private void initEvent() {

    }

    @Override
    public void assemble() {
        // Clearing first makes repeated calls rebuild the list rather than append to it; exactly
        // three full-width item rows are then added.
        mLlContent.removeAllViews();
        for (int i =0; i < 3; i++) {
            MessageSwitchItemView messageSwitchItemView = new MessageSwitchItemView(this);
            mLlContent.addView(messageSwitchItemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
