/*
 * Runs voice calls one at a time through a process-wide singleton. startVoip starts DialService,
 * mutes system sound effects and registers a receiver for dial-state, answer, timer and headset
 * broadcasts. It then asks ClientManager for credentials and broadcasts a dial request only if
 * that succeeds. Status text and speaker state are mirrored onto the current VoipActivity, which
 * can be swapped when the call screen is reopened during a call. stopVoip tears this down and is
 * reached directly or through any status update flagged to finish, such as a hang-up state or a
 * failed credential request.
 */
package com.pelvolin.ui.call.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.call.UIDfineAction;
import com.pelvolin.ui.call.service.DialService;
import com.pelvolin.ui.call.ui.VoipActivity;
import com.lanlevio.api.UCSCall;
import com.lanlevio.tools.CustomLog;

/**
 * 语音电话
 *
 */
public class VoipManager {
	private static VoipManager instance;
    private Context context = AppEngine.getApplication();
    private AudioManager mAudioManager;
    /**
     * Set by startVoip and cleared by stopVoip or a failed credential request; decides whether
     * startVoip begins a new call.
     */
    private boolean isCalling = false;
	private VoipActivity activity;

    public String calledPhone;
    public String calledUid;

    /**
     * Saved SOUND_EFFECTS_ENABLED value; resetSound turns effects back on only when this was 1.
     */
    private int sound;//系统音效开关
	/**
	 * True once the call is answered; headset plug events are ignored before then.
	 */
	private boolean open_headset = false; // 是否接通语音状态
	/**
	 * Speaker state remembered when a headset is plugged in, and restored when it is unplugged.
	 */
	private boolean speakerPhoneState = false;

	/**
	 * Last status text, replayed when a new activity attaches to a call already running.
	 */
	private String converse_information = "";//通话过程中提示语
	private String input_information = "";

	private ResultCallback2 mCallback;

	public static VoipManager getInstance() {
		if (instance == null){
			instance = new VoipManager();
		}
		return instance;
	}

    public void startService(){
        context.startService(new Intent(context, DialService.class));
    }

    public void stopService(){
        context.sendBroadcast(new Intent(UIDfineAction.ACTION_SERVICE_SHUTDOWN)
                .setPackage(context.getPackageName()));
    }

    public boolean isCalling(){
        return isCalling;
    }

    public void setInputInformation(String input_information){
    	this.input_information = input_information;
    }

    public String getInputInformation(){
    	// Returns the stored input only during a call, so nothing is returned once the call has
    	// ended.
    	return isCalling?input_information:"";
    }

    public void startVoip(VoipActivity activity,String calledUid) {
		CustomLog.i("VOIP", "startVoip...isCalling="+isCalling);

		this.activity = activity;

		// For a call already in progress, only bind the new activity and replay the last status
		// and the live speaker state.
		if(isCalling){
			setConverseInformation(converse_information);
			setSpeakerPhoneState(UCSCall.getSpeakerphoneOn());
		}else {
            startService();
			isCalling = true;
			open_headset = false;
			speakerPhoneState = false;
			UCSCall.setSpeakerphone(false);
			setSound();
			this.calledUid = calledUid;
			this.calledPhone = calledUid;
			input_information = "";
			// false keeps the call going; true would go on into stopVoip.
			setConverseInformation(false,"网络检测中...");

			IntentFilter filter = new IntentFilter();
            UIDfineAction.initAction(context.getPackageName());
            filter.addAction(UIDfineAction.ACTION_DIAL_STATE);
            filter.addAction(UIDfineAction.ACTION_ANSWER);
            filter.addAction(UIDfineAction.ACTION_CALL_TIME);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
			// Registered on each new call and unregistered in stopVoip, which ignores the error if
			// it was never registered.
			context.registerReceiver(br, filter);

			getData();
		}
        
    }

    /**
     * 获取数据
     */
    private void getData(){
        mCallback = new ResultCallback2<MapBean>() {
            @Override
            public void call(MapBean result) {
            	// On failure, isCalling is cleared, and the true flag ends the call through
            	// stopVoip.
            	if("1000".equals(result.getCode())){
            		dial();
            	}else{
            		isCalling = false;
					CustomLog.i("VOIP","获取client_id失败，挂断...");
					setConverseInformation(true,"呼叫失败");
            	}
            }
        };

        ClientManager.applyClientId(mCallback);
    }

    /***
     * 拨号
     */
    private void dial() {
        setConverseInformation(false,"正在呼叫...");
        // The credentials come from the preference keys ClientManager just filled, and the
        // broadcast is limited to this package.
        context.sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL)
                .setPackage(context.getPackageName())
                .putExtra("clientpwd", PreferenceUtils.getStringWithDefault(ClientManager.ClIENT_PWD, ""))
                .putExtra("clientid", PreferenceUtils.getStringWithDefault(ClientManager.CLIENT_ID, ""))
                .putExtra("call_phone",
                        calledPhone)
                .putExtra("userdata", ""));

    }

	private void setConverseInformation(String information){
		if(activity!=null)
			activity.setConverseInformation(information);
	}

	/**
	 * Unlike the one-argument form, this stores the text for later replay and can end the call.
	 */
	private void setConverseInformation(boolean finish_activity,String converse_information){
		this.converse_information = converse_information;
		if(activity!=null)
			activity.setConverseInformation(converse_information);
		if(finish_activity)
			stopVoip();
	}

	private void setSpeakerPhoneState(boolean speakerPhoneState){
		CustomLog.i("VOIP", "speakerPhoneState="+speakerPhoneState);
		if(activity!=null)
			activity.setSpeakerPhoneState(speakerPhoneState);
	}

    private void setSound() {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            sound = Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            CustomLog.v(" sound: " + sound);
            // Effects are switched off and their sounds unloaded only if they were on; any
            // exception from reading or writing the setting is logged and skipped.
            if (sound == 1) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                mAudioManager.unloadSoundEffects();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomLog.v("SettingNotFound SOUND_EFFECTS_ENABLED ...");
        }

    }

    private void resetSound() {
        if (sound == 1) {
            try {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
                mAudioManager.loadSoundEffects();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent i) {
			CustomLog.i("VOIP", i.getAction());
			if (i.getAction().equals(UIDfineAction.ACTION_DIAL_STATE)) {
				int state = i.getIntExtra("state", 0);
				CustomLog.v("AUDIO_CALL_STATE:" + state + "["
						+ UIDfineAction.dialState.get(state) + "]");
				// Every dial-state update turns the speaker off.
				UCSCall.setSpeakerphone(false);

				// States from 300009 to 300508, except 300222 and 300247, end the call: 300100
				// finishes it, while 300222 does not.
				if (state >= 300009 && state <= 300508 && state != 300222
						&& state != 300247) {
					CustomLog.v("收到挂断信息");
					setConverseInformation(true,"通话结束");
				}
			} else if (i.getAction().equals(UIDfineAction.ACTION_ANSWER)) {
				open_headset = true;
				// If the floating button is showing when the call is answered, the speaker is
				// switched on.
				if(FloatWindowManager.isShow()&&!UCSCall.getSpeakerphoneOn()){
					UCSCall.setSpeakerphone(true);
				}
				if(activity != null){
					LogUtils.logVerbose("VOIP", "setVolumeControlStream STREAM_VOICE_CALL!");
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);// 设置声音模式为通话
				}
			} else if (i.getAction().equals(UIDfineAction.ACTION_CALL_TIME)) {
				String callTime = i.getStringExtra("timer");
				setConverseInformation(false,"通话中  "+callTime);
				FloatWindowManager.setFloatViewText(callTime);
			}else if (i.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// State 1 is plug-in: remember and turn off the speaker. State 0 is unplug: turn
				// the speaker back on only if it was on before plug-in.
				if(i.getIntExtra("state",0) == 1 && open_headset){
					CustomLog.d("headset plug");
					speakerPhoneState = UCSCall.getSpeakerphoneOn();
					UCSCall.setSpeakerphone(false);
					setSpeakerPhoneState(false);
				}else if(i.getIntExtra("state",0) == 0 && open_headset){
					CustomLog.d("headset unplug");
					CustomLog.d("onReceive: speaker state: " + speakerPhoneState);
					if(speakerPhoneState){
						CustomLog.e("","Speaker true");
						UCSCall.setSpeakerphone(true);
						setSpeakerPhoneState(true);
					}else{
						mAudioManager.setSpeakerphoneOn(false);
						setSpeakerPhoneState(false);
					}
				}
			}

		}
	};

	public void stopVoip(){
		// Cleared first, so isCalling reports false while the rest of the cleanup runs.
		isCalling = false;
		CustomLog.i("VOIP","stopVoip...");
        open_headset = false;
        speakerPhoneState = false;
        input_information = "";
        try {
            context.unregisterReceiver(br);
        } catch (Exception e) {
        }
        stopService();
		// clear true drops the saved LayoutParams, so the next call's button starts at the default
		// position.
		FloatWindowManager.removeFloatView(context,true);
        resetSound();
		// 1s后关闭通话界面
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(activity!=null)
					activity.finish();
			}
		},1000);
	}
}
