/*
 * Several of these views share one ServiceOptions, whose value holds the chosen option's id. The
 * selected look is set only when the view is built, so a choice shows after the "step_refresh"
 * event rebuilds the card.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.manager.ChatSocketManager;

import org.simple.eventbus.EventBus;

/**
 * One option of a consultation card. The first option tapped is the card's choice: it is asked
 * for (consult) and marked, and the card is drawn again; later taps do nothing.
 */
public class AftersalesModeview extends LinearLayout implements View.OnClickListener {

    private final Message.ServiceOptions options;
    private final Message.ActivitiesOptions option;
    private final View line;

    public AftersalesModeview(Context context, Message.ServiceOptions options, Message.ActivitiesOptions option) {
        super(context);
        this.options = options;
        this.option = option;
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.im_aftersales_mode_view, this);
        TextView name = (TextView) findViewById(R.id.mode_name);
        name.setText(option.getName());
        // Selected when this option's id equals the stored value; while no value is stored, no
        // option is selected.
        name.setSelected(option.getId().equals(options.getValue()));
        line = findViewById(R.id.mode_line);
        setOnClickListener(this);
    }

    public void setLine(int visibility) {
        line.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // options is shared by every option of the card, so a value set by any one of them blocks
        // taps on all the others.
        if (!TextUtils.isEmpty(options.getValue())) {
            return;
        }
        // Value and choice are stored before the send and the refresh event, so the redrawn card
        // already shows this option as chosen.
        options.setValue(option.getId());
        options.setChoose(option.getName());
        ChatSocketManager.getInstance().sendWelcomeMessage(option.getId());
        EventBus.getDefault().post("", "step_refresh");
    }
}
