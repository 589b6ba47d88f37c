/*
 * Shows a small centred popup reflecting the voice recorder's state: recording with a level meter,
 * cancel, too short, too long, and a numeric countdown. show builds a fresh Dialog and looks up
 * its views. Every other method acts only while that dialog is showing, so calls before show or
 * after dismiss are ignored. Each state method sets the visibility of all five views, so the last
 * call fully decides what is visible.
 */
package com.pelvolin.im.chat.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.im.R;

/**
 * Description：录音弹窗
 */

public class VoiceRecorderDialog {
    private Context context;
    // 对话框
    private Dialog dialog;
    /**
     * 录音中显示区域
     */
    private LinearLayout layout;
    /**
     * 状态图标
     */
    private ImageView iconView;
    /**
     * 显示麦音大小
     */
    private ImageView voiceView;
    /**
     * 录音倒计时
     */
    private TextView countdownView;
    /**
     * 显示手指操作信息
     */
    private TextView labelView;

    public VoiceRecorderDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // A new Dialog is created on every call; the view fields are rebound to it below.
        dialog = new Dialog(context, R.style.Theme_AudioDialog);
        dialog.setContentView(R.layout.voicenotes_recorder_dialog);
        // The window attributes are changed after show, making the popup a 150dp square in the
        // centre.
        dialog.show();
        Window win = dialog.getWindow();
        WindowManager.LayoutParams winLp = win.getAttributes();
        win.setGravity(Gravity.CENTER);

        winLp.width = MiscUtils.dpToPx(150.0f);
        // Height copies the pixel width so the popup is square.
        winLp.height = winLp.width;
        win.setAttributes(winLp);

        // Views are looked up only after setContentView, because findViewById on the dialog
        // searches that content.
        layout = (LinearLayout) dialog.findViewById(R.id.recorder_dialog_ll);
        iconView = (ImageView) dialog.findViewById(R.id.recorder_dialog_icon);
        voiceView = (ImageView) dialog.findViewById(R.id.recorder_dialog_voice);
        countdownView = (TextView) dialog.findViewById(R.id.recorder_dialog_countdown);
        labelView = (TextView) dialog.findViewById(R.id.recorder_dialog_label);
    }

    public void showRecording() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.voice_recorder);
            labelView.setText(R.string.str_recorder_recording_dialog);
            // Resource 0 clears any background left by showCancel.
            labelView.setBackgroundResource(0);
        }
    }

    public void showCancel() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.voice_cancel);
            labelView.setText(R.string.str_recorder_cancel_dialog);
            // Only the cancel state puts a tip background behind the label.
            labelView.setBackgroundResource(R.drawable.voice_recorder_dialog_tips);
        }
    }

    public void showTooShort() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.voice_too_short);
            labelView.setText(R.string.str_recorder_short_dialog);
            labelView.setBackgroundResource(0);
        }
    }

    public void showCountdown(int countdown) {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.GONE);
            voiceView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            // The recording area is hidden and the countdown text takes its place; for example,
            // showCountdown(5) displays "5".
            layout.setVisibility(View.GONE);
            countdownView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.voice_too_short);
            labelView.setText(R.string.str_recorder_recording_dialog);
            labelView.setBackgroundResource(0);
            countdownView.setText(countdown + "");
        }
    }

    public void showLong() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.voice_too_short);
            // Differs from showTooShort only in its label text; both use the voice_too_short icon.
            labelView.setText(R.string.str_recorder_long_dialog);
            labelView.setBackgroundResource(0);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // dialog is nulled, so the next show must build a new one before any state method
            // takes effect again.
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 设置音量等级
     *
     * @param level
     */
    public void setVoiceLevel(int level) {
        if (dialog != null && dialog.isShowing()) {
            // The drawable is found by name, so level 3 looks up voice_level3; getIdentifier
            // returns 0 when no such drawable exists.
            int resId = context.getResources().getIdentifier("voice_level" + level, "drawable", context.getPackageName());
            voiceView.setImageResource(resId);
        }
    }
}
