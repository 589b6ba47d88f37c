/*
 * Builds the bar from its layout once and routes each control through onClick, except the emoji
 * grid and the hold-to-talk button, which have their own listeners. The send button is enabled
 * only while the text is not blank. The emoji grid shows emoji but inserts their codes, taken from
 * EmojiManager in one shared order. The emoji and more panels exclude each other, and opening
 * either hides the keyboard. A voice recording lasts from the press to the release, is measured in
 * whole seconds and is sent only when it passes the checks in onVoiceTouch.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.SendPayload;
import com.pelvolin.im.chat.manager.ChatManager;
import com.pelvolin.im.chat.manager.EmojiManager;
import com.pelvolin.im.chat.manager.VoiceRecorder;
import com.pelvolin.im.photo.ui.PhotoListActivity;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's input bar: text with emoji (the emoji panel puts a code at the cursor), pictures from
 * the gallery or the camera ("go_capture"), and voice held to record. Text goes to the send
 * listener, or, when none is set, to the seller chat (seller_id) through ChatManager; a voice
 * message goes to the voice listener.
 */
public class Inputmodule extends LinearLayout implements View.OnClickListener {

    /** Receives a recorded voice message. */
    public interface VoiceMessageListener {
        /**
         * Gets the recording's file path and its length in whole seconds.
         */
        void sendMessage(SendPayload sendPayload);
    }

    /** Receives the text the user sends. */
    public interface TextSendListener {
        /**
         * Gets the text as typed, not trimmed; it is never blank.
         */
        void onSendText(String text);
    }

    private EditText textInput;
    private TextView sendButton;
    private TextView voiceButton;
    private GridView emojiGrid;
    private View morePanel;
    private VoiceMessageListener voiceListener;
    private TextSendListener textListener;
    /**
     * Used only when no TextSendListener is set; it stays empty until setSeller_id is called.
     */
    private String seller_id = "";
    /**
     * Elapsed realtime at the press; the recording's length is measured from it.
     */
    private long recordStart;

    public Inputmodule(Context context) {
        super(context);
        init();
    }

    public Inputmodule(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.im_input_module, this);
        textInput = (EditText) findViewById(R.id.im_input_text);
        sendButton = (TextView) findViewById(R.id.im_input_send);
        voiceButton = (TextView) findViewById(R.id.im_input_voice);
        emojiGrid = (GridView) findViewById(R.id.im_emoji_grid);
        morePanel = findViewById(R.id.im_more_panel);
        sendButton.setOnClickListener(this);
        findViewById(R.id.im_input_emoji).setOnClickListener(this);
        findViewById(R.id.im_input_more).setOnClickListener(this);
        findViewById(R.id.im_input_voice_toggle).setOnClickListener(this);
        findViewById(R.id.im_more_photo).setOnClickListener(this);
        findViewById(R.id.im_more_camera).setOnClickListener(this);
        // Starts disabled; the watcher below enables it only while the text holds something other
        // than whitespace.
        sendButton.setEnabled(false);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        // Both lists are filled in the same loop in EmojiManager's order, so grid position i shows
        // faces[i] and inserts codes[i].
        final List<String> codes = new ArrayList<String>();
        List<String> faces = new ArrayList<String>();
        for (String code : EmojiManager.getInstance().getCodes()) {
            codes.add(code);
            faces.add(EmojiManager.getInstance().getEmoji(code));
        }
        emojiGrid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, faces));
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getSelectionStart returns -1 when the field has no selection; clamping it to 0
                // inserts the code at the start instead of failing.
                int at = Math.max(textInput.getSelectionStart(), 0);
                textInput.getText().insert(at, codes.get(position));
            }
        });
        voiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onVoiceTouch(event);
            }
        });
    }

    public void setVoiceMessageListener(VoiceMessageListener listener) {
        this.voiceListener = listener;
    }

    public void setTextSendListener(TextSendListener listener) {
        this.textListener = listener;
    }

    /** The seller the text goes to when no send listener is set. */
    public void setSeller_id(String sellerId) {
        // A null id is stored as "".
        this.seller_id = sellerId == null ? "" : sellerId;
    }

    public EditText getTextInput() {
        return textInput;
    }

    /** Closes the panels and the keyboard. */
    public void reset() {
        emojiGrid.setVisibility(GONE);
        morePanel.setVisibility(GONE);
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_input_send) {
            String text = textInput.getText().toString();
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            // A set listener takes precedence; only without one does the text go to ChatManager
            // with seller_id, which may still be "".
            if (textListener != null) {
                textListener.onSendText(text);
            } else {
                ChatManager.getInstance().sendText(seller_id, text);
            }
            // Clearing the field also disables the send button, through the watcher.
            textInput.setText("");
        } else if (id == R.id.im_input_emoji) {
            morePanel.setVisibility(GONE);
            // Opening the emoji panel closes the more panel, and the reverse, so at most one of
            // them is visible.
            emojiGrid.setVisibility(emojiGrid.getVisibility() == VISIBLE ? GONE : VISIBLE);
            hideKeyboard();
        } else if (id == R.id.im_input_more) {
            emojiGrid.setVisibility(GONE);
            morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            hideKeyboard();
        } else if (id == R.id.im_input_voice_toggle) {
            // Switches between the hold-to-talk button and the text field; reset then closes both
            // panels and the keyboard.
            boolean toVoice = voiceButton.getVisibility() != VISIBLE;
            voiceButton.setVisibility(toVoice ? VISIBLE : GONE);
            textInput.setVisibility(toVoice ? GONE : VISIBLE);
            reset();
        } else if (id == R.id.im_more_photo) {
            reset();
            PhotoListActivity.pickPhotos(getContext());
        } else if (id == R.id.im_more_camera) {
            reset();
            // The camera is not opened here; the "go_capture" event is left to its subscriber.
            EventBus.getDefault().post("", "go_capture");
        }
    }

    /** Hold to record; a recording shorter than a second is thrown away. */
    private boolean onVoiceTouch(MotionEvent event) {
        // Looked up on every touch event with the same cache path, "im_voice" under the app's
        // cache directory.
        VoiceRecorder recorder = VoiceRecorder.getInstance(getContext().getCacheDir().getAbsolutePath() + "/im_voice");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordStart = SystemClock.elapsedRealtime();
                voiceButton.setText("松开 发送");
                recorder.start();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voiceButton.setText("按住 说话");
                // Integer division truncates: 1.9 s gives 1 and is kept, 0.8 s gives 0 and is
                // discarded.
                int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
                // Discarded when shorter than a second, when the gesture is cancelled, or when the
                // recorder has no file path. Otherwise the recording is stopped and handed on, but
                // only when a voice listener is set.
                if (seconds < 1 || event.getAction() == MotionEvent.ACTION_CANCEL || recorder.getFilePath() == null) {
                    recorder.discard();
                } else {
                    recorder.stopRecording();
                    if (voiceListener != null) {
                        voiceListener.sendMessage(new SendPayload(recorder.getFilePath(), seconds));
                    }
                }
                return true;
            default:
                // Returning true for every action keeps this view receiving the gesture, which is
                // what lets the UP event reach it after the DOWN.
                return true;
        }
    }
}
