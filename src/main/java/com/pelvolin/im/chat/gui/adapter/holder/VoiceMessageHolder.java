/*
 * Binds a voice message row and drives its playback. bindData shows the status, avatar and
 * duration, sizes the bubble by audio length, and runs the playing animation when
 * AudioPlayer.currentPath equals this message's cmid. The bubble carries its holder as a tag, so
 * the click listener can reach the current message. The listener stops any playing clip through
 * the stop_voice_message event and starts this one unless it was the clip already playing. Retry
 * on the failure tip and a long press on the bubble are passed to other code through EventBus.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.AudioPlayer;

import org.simple.eventbus.EventBus;

public class VoiceMessageHolder implements ItemHolder<Message> {

    private Context context;
    private Message message;

    private ImageView avatarView;
    private ProgressBar progressBar;
    private TextView voiceTimeText;
    private TextView timeView;
    private FrameLayout contentLayout;
    private TextView failureTip;
    private View animView;

    /**
     * Bubble width limits, read once from the screen width: 56% and 20%. On a 1080px screen they
     * are 604 and 216.
     */
    private int maxWidth, minWidth;

    public VoiceMessageHolder(Context context) {
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        maxWidth = (int)(outMetrics.widthPixels * 0.56f);
        minWidth = (int)(outMetrics.widthPixels * 0.2f);

    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.voice_message_item;
    }

    @Override
    public void initViews(View view) {
        avatarView = (ImageView) view.findViewById(ChatResources.id.chat_icon);
        voiceTimeText = (TextView) view.findViewById(ChatResources.id.chat_voice_time);
        contentLayout = (FrameLayout) view.findViewById(ChatResources.id.chat_content);
        timeView = (TextView) view.findViewById(ChatResources.id.chat_time);
        progressBar = (ProgressBar) view.findViewById(ChatResources.id.progress);

        failureTip = (TextView) view.findViewById(ChatResources.id.chat_network_tip);
        animView = view.findViewById(ChatResources.id.chat_content_anim);

        // The holder stores itself on the bubble so the shared click listener reaches whichever
        // message is bound now.
        contentLayout.setOnClickListener(clickListener);
        contentLayout.setTag(ChatResources.id.chat_content, this);
    }

    @Override
    public void setListeners() {
        // Retry hides the tip, shows progress and posts the message under updateAudioEvent for a
        // subscriber to handle.
        failureTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failureTip.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(message, "updateAudioEvent");
            }
        });

        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Subscribers match this event tag exactly as written, so it must be changed on
                // both sides together. Returning false reports the long press as not consumed.
                EventBus.getDefault().post(message, "swtichSpeaker");
                return false;
            }
        });
    }

    @Override
    public void bindData(Message item, int position) {
        message = item;
        updateStatusViews();

        /**
         * 头像
         */
        GlideImageManager.getInstance().loadTransformedImage(
                context, UserPrefs.getInstance(context).getAvatar(), ChatResources.drawable.chat_icon,
                ChatResources.drawable.chat_icon, new CircleCrop(context), avatarView);

        /**
         * 声音
         */
        if (Message.State.SUCCESS.equals(message.getState())) {
            // currentPath holds the cmid of the playing clip, as the click listener sets it, so a
            // recycled row showing that message restarts the animation.
            if(!TextUtils.isEmpty(AudioPlayer.currentPath) &&
                    AudioPlayer.currentPath.equals(message.getCmid())) {
                animView.setBackgroundResource(ChatResources.drawable.voice_play_anim);
                AnimationDrawable ad = (AnimationDrawable) animView.getBackground();
                ad.start();
            } else {
                animView.setBackgroundResource(ChatResources.drawable.voice_right3);
            }

            voiceTimeText.setVisibility(View.VISIBLE);
        } else {
            // Clips that have not succeeded show no icon and no duration.
            animView.setBackgroundResource(0);
            voiceTimeText.setVisibility(View.GONE);
        }
        // The duration text is set even when the view is hidden, so it is ready if the state later
        // changes.
        voiceTimeText.setText(message.getAudio_time() + "\"");

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Width is minWidth plus half of maxWidth/60 per second, capped at maxWidth. With 604 and
        // 216, a 30-second clip gives 216+(int)(302.0)/2=367. Clips of 78 seconds or more reach
        // the cap.
        int width = minWidth + (int)(maxWidth / 60.0f * message.getAudio_time()) / 2;
        params.width = width > maxWidth ? maxWidth : width;
    }

    /**
     * Any state other than SUCCESS or FAILURE counts as in progress and shows the progress bar.
     * The time label follows the same rule as the other holders and needs a numeric time string.
     */
    private void updateStatusViews() {
        if (Message.State.SUCCESS.equals(message.getState())) {
            progressBar.setVisibility(View.GONE);
            failureTip.setVisibility(View.GONE);
        } else if(Message.State.FAILURE.equals(message.getState())){
            progressBar.setVisibility(View.GONE);
            failureTip.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            failureTip.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(message.getTime()) && message.isShowTime()){
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(MiscUtils.formatDate(Long.parseLong(message.getTime())));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Playback starts only for a message with a cmid, SUCCESS state, a non-zero duration and an
     * audio file. Any playing clip is stopped first. Tapping the clip that is already playing
     * stops it and returns, so a second tap acts as stop.
     */
    protected View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            Object tag = v.getTag(ChatResources.id.chat_content);
            LogUtils.logVerbose("1107", "singleClick tag=" + tag);

            if(tag instanceof VoiceMessageHolder){
                VoiceMessageHolder itemHolder = (VoiceMessageHolder) tag;
                Message msg = itemHolder.getMessage();

                if(msg != null && !TextUtils.isEmpty(msg.getCmid()) && Message.State.SUCCESS.equals(msg.getState())
                        && msg.getAudio_time() != 0 && !TextUtils.isEmpty(msg.getAudio_file())){
                    String tmpCurrentPath = AudioPlayer.currentPath;
                    if(!TextUtils.isEmpty(tmpCurrentPath)){
                        // 停止动画
                        EventBus.getDefault().post("", "stop_voice_message");

                        // 已经开始了本次动画,直接返回
                        if(tmpCurrentPath.equals(msg.getCmid())){
                            return;
                        }
                    }

                    String url = msg.getAudio_file();
                    LogUtils.logVerbose("1107", "play url=" + url);
                    // Remote files need a network, while local paths play without one.
                    if(url.startsWith("http") && !MiscUtils.isNetworkAvailable()) {
                        LogUtils.logDebug("1107", "play http address failed!");
                        return;
                    }
                    // currentPath is set before playback starts, so a rebind during playback shows
                    // the animation.
                    AudioPlayer.currentPath = msg.getCmid();
                    ((VoiceMessageHolder) tag).startVoicePlayback();
                }
            }
        }
    };

    public Message getMessage() {
        return message;
    }

    /**
     * Starts the frame animation and plays the file. Completion is reported only through the
     * stop_voice_message event; this method does not reset currentPath or the animation itself.
     */
    public void startVoicePlayback() {
        animView.setBackgroundResource(ChatResources.drawable.voice_play_anim);
        AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
        animation.start();

        // 开始播放录音
        AudioPlayer.play(
                message.getAudio_file(),
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        EventBus.getDefault().post("", "stop_voice_message");
                    }
                });
    }

}
