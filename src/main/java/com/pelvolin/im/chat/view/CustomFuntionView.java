package com.pelvolin.im.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.common.util.MessageField;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * A function button under a robot reply (one control of the message). A control that asks for an
 * input (params action "input" with the field it requires) opens the matching picker through
 * "im_tutorial_handle"; any other one sends its step.
 */
public class CustomFuntionView extends TextView implements View.OnClickListener {

    private Message.Control control;

    public CustomFuntionView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        setOnClickListener(this);
    }

    public void bind(Message message, Message.Control control) {
        this.control = control;
        setText(control.getTitle());
    }

    @Override
    public void onClick(View v) {
        if (control == null) {
            return;
        }
        if (!TextUtils.isEmpty(control.getParams())) {
            try {
                JSONObject params = new JSONObject(control.getParams());
                if (MessageField.FlowParams.input.toString().equals(params.optString("action"))
                        && !TextUtils.isEmpty(params.optString("required"))) {
                    Message message = new Message();
                    message.setControl(control);
                    EventBus.getDefault().post(message, "im_tutorial_handle");
                    return;
                }
            } catch (Exception e) {
                // params that are not JSON: the control is a plain step
            }
        }
        ChatSocketManager.getInstance().sendTypedMessage(control.getTitle(), control.getId(), control.getStep());
    }
}
