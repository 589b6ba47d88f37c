/*
 * Binds one service-flow step message into a row made of the question, optional tips and a line of
 * choice buttons. The holder is reused for every row of this kind. So bindData rebuilds the
 * buttons each time from the message's controls and hides any part that has nothing to show.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.FlowInfo;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.view.CustomFuntionView;

import java.util.List;

/**
 * A step of a service flow (e.g. pick the after-sales reason or type): its question and the
 * choices as buttons. Once the step is answered or closed ("hide") only the question stays.
 */
public class AftersalesWayItem implements ItemHolder<Message> {

    private final Context context;
    private TextView titleView;
    private TextView tipsView;
    private LinearLayout choices;

    public AftersalesWayItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_aftersales_way_item;
    }

    @Override
    public void initViews(View root) {
        titleView = (TextView) root.findViewById(R.id.way_title);
        tipsView = (TextView) root.findViewById(R.id.way_tips);
        choices = (LinearLayout) root.findViewById(R.id.way_choices);
    }

    /**
     * Nothing to wire here: each choice button gets its message and control when bindData builds
     * it.
     */
    @Override
    public void setListeners() {
    }

    @Override
    public void bindData(Message item, int position) {
        FlowInfo flow = item.getFlowBean();
        // Without flow info, the plain message content serves as the question and the tips are
        // empty.
        titleView.setText(flow != null ? flow.getDesc() : item.getMsgContent());
        String tips = flow != null ? flow.getTips() : "";
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        tipsView.setText(tips);
        // Old buttons are removed first because the row may have shown another message's choices.
        choices.removeAllViews();
        // A step counts as open when it has no flow info or its flow value is empty. A step whose
        // value is set gets no buttons, and the empty choices line is then hidden.
        boolean open = flow == null || TextUtils.isEmpty(flow.getValue());
        List<Message.Control> controls = item.getControls();
        if (open && controls != null) {
            for (Message.Control control : controls) {
                CustomFuntionView button = new CustomFuntionView(context);
                button.bind(item, control);
                choices.addView(button);
            }
        }
        choices.setVisibility(choices.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
