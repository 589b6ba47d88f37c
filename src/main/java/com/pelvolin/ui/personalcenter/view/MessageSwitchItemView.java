/*
 * Builds a title and a CheckBox in code and binds them to a preference. The key is worked out on
 * attach from the row's position in its parent. Attaching restores the saved state with the
 * listener detached, and each later toggle writes the new state.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.PreferenceUtils;

/**
 * One row of the push settings: a kind of message and its on/off switch, kept in the preferences
 * under the row's place on the screen ("message_switch_0", "_1" ...). Messages are on until
 * switched off.
 */
public class MessageSwitchItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private static final String[] TITLES = {"订单消息", "活动消息", "系统消息"};

    private final TextView title;
    private final CheckBox switchBox;
    private String key;

    public MessageSwitchItemView(Context context) {
        this(context, null);
    }

    public MessageSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchBox = new CheckBox(context);
        addView(switchBox);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The key depends on the position at attach time, so a row moved to another place reads
        // another key. A parent that is not a ViewGroup gives index 0.
        int index = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : 0;
        key = "message_switch_" + index;
        // Indexes past the titles, such as 5, use the last title.
        title.setText(index >= 0 && index < TITLES.length ? TITLES[index] : TITLES[TITLES.length - 1]);
        // The listener is detached while restoring, so the restored value is not saved back.
        switchBox.setOnCheckedChangeListener(null);
        switchBox.setChecked(PreferenceUtils.getBooleanWithDefault(key, true));
        switchBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Before the first attach there is no key, and toggles are not stored.
        if (key != null) {
            PreferenceUtils.saveBoolean(key, isChecked);
        }
    }
}
