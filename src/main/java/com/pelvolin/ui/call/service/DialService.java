/*
 * Bridges in-app broadcasts and the UCS call API inside a service that clients cannot bind to.
 * onCreate initializes UCSService with this instance as the call-state listener and then registers
 * the receiver for the dial and shutdown actions; onDestroy undoes both. A dial broadcast hands
 * its number, user data and client credentials to UCSCall.dial. The alerting, answer, hang-up and
 * failure callbacks come back out as ACTION_DIAL_STATE or ACTION_ANSWER broadcasts. Answering
 * starts a one-second timer that broadcasts elapsed time, and every hang-up or failure stops it
 * first.
 */
package com.pelvolin.ui.call.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.base.http.LogUtils;
import com.pelvolin.ui.call.UIDfineAction;
import com.reason.UcsReason;
import com.lanlevio.api.UCSCall;
import com.lanlevio.api.UCSService;
import com.lanlevio.listenerInterface.CallStateListener;
import com.lanlevio.tools.CustomLog;

import java.util.Timer;
import java.util.TimerTask;

public class DialService extends Service implements CallStateListener{

    /**
     * Reacts to the two actions added to the filter in onCreate, comparing against the
     * UIDfineAction strings that are read after initAction has run.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(UIDfineAction.ACTION_DIAL)) {
                    String call_phone = intent.getStringExtra("call_phone");
                    String userdata = intent.getStringExtra("userdata");
                    String clientid = intent.getStringExtra("clientid");
                    String clientpwd = intent.getStringExtra("clientpwd");
                    CustomLog.i("call_phone=" + call_phone + ", userdata=" + userdata + ", clientid=" + clientid);
                    // Credentials arrive with each dial broadcast rather than being held by the
                    // service, and this service is passed as the context.
                    UCSCall.dial(DialService.this, clientid, clientpwd, call_phone, userdata);
                }else if (intent.getAction().equals(UIDfineAction.ACTION_SERVICE_SHUTDOWN)) {

                    // Ending the service leads to onDestroy, which unregisters this receiver,
                    // stops the timer and deinitializes UCSService.
                    stopSelf();
                }
            }

        };
    /**
     * Counters shared by startCallTimer, which resets them, and its timer task, which carries
     * seconds into minutes and minutes into hours at 60.
     */
    private int second = 0;
    private int minute = 0;
    private int hour = 0;
    /**
     * Null whenever no call is being timed; stopCallTimer cancels and clears it because a
     * cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer timer = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only through broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CustomLog.v("DialService onCreate ...");
        // Registers this instance as the CallStateListener whose callbacks follow, with library
        // logging tied to LogUtils.debugEnabled.
        UCSService.init(this, LogUtils.debugEnabled, DialService.this, "YOUR_UCS_ACCOUNT_SID", "YOUR_UCS_ACCOUNT_TOKEN");
        IntentFilter intentFilter = new IntentFilter();
        // Runs with the package name before any action constant is added, so the filter reads the
        // action strings only after initAction has been called.
        UIDfineAction.initAction(getPackageName());
        intentFilter.addAction(UIDfineAction.ACTION_DIAL);
        intentFilter.addAction(UIDfineAction.ACTION_SERVICE_SHUTDOWN);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, intentFilter);
        }
    }

    @Override
    public void onDialFailed(String CURRENT_ID, UcsReason reason) {
        CustomLog.i("onDialFailed CURRENT_ID:" + CURRENT_ID + " SERVICE:" + reason.getReason() + " MSG:" + reason.getMsg());
        // Failure and hang-up share voipSwitch, which stops any running timer and forwards the
        // reason code.
        voipSwitch(reason);
    }

    @Override
    public void onHangUp(String current_id, UcsReason reason) {
        CustomLog.v("onHangUp current_id:" + current_id + " service:" + reason.getReason());
        voipSwitch(reason);
    }

    @Override
    public void onAlerting(String CURRENT_ID) {
        CustomLog.i("onAlerting CURRENT_ID:" + CURRENT_ID);
        // Alerting reuses the ACTION_DIAL_STATE broadcast with its own fixed state value, so
        // receivers handle it alongside the failure codes.
        sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300247));
    }

    @Override
    public void onAnswer(String CURRENT_ID) {
        CustomLog.i("onAnswer CURRENT_ID:" + CURRENT_ID);
        sendBroadcast(new Intent(UIDfineAction.ACTION_ANSWER));
        // Timing starts only once the call is answered, so a call that never connects sends no
        // ACTION_CALL_TIME broadcasts.
        startCallTimer();
    }

    @Override
    public void onDTMF(int DTMF) {
        CustomLog.d("DTMF:" + DTMF);
    }

    /**
     * Stops the timer before anything else, so even an unlisted reason ends the duration
     * broadcasts. A listed reason is rebroadcast unchanged as the "state" extra; for example,
     * reason 300014 sends ACTION_DIAL_STATE with state 300014.
     */
    private void voipSwitch(UcsReason reason) {
        stopCallTimer();
        switch (reason.getReason()) {

            case 300009:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300009));
                break;

            case 300014:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300014));
                break;
            case 300015:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300015));
                break;

            case 300016:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300016));
                break;

            case 300017:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300017));
                break;

            case 300101:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300101));
                break;
            case 300102:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300102));
                break;
            case 300103:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300103));
                break;
            case 300104:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300104));
                break;
            case 300105:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300105));
                break;
            case 300106:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300106));
                break;
            case 300107:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300107));
                break;
            case 300108:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300108));
                break;
            case 300109:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300109));
                break;
            case 300110:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300110));
                break;

            case 300202:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300202));
                break;
            case 300203:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300203));
                break;
            case 300204:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300204));
                break;
            case 300205:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300205));
                break;

            case 300207:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300207));
                break;

            case 300210:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300210));
                break;
            case 300211:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300211));
                break;
            case 300212:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300212));
                break;
            case 300213:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300213));
                break;
            case 300214:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300214));
                break;
            case 300215:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300215));
                break;
            case 300216:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300216));
                break;
            case 300217:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300217));
                break;
            case 300218:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300218));
                break;
            case 300219:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300219));
                break;
            case 300220:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300220));
                break;
            case 300221:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300221));
                break;
            case 300222:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300222));
                break;
            case 300223:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300223));
                break;

            case 300225:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300225));
                break;

            case 300226:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300226));
                break;
            case 300248:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300248));
                break;
            case 300250:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300250));
                break;
            case 300267:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300267));
                break;

            case 300502:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300502));
                break;
            case 300503:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300503));
                break;

            case 300506:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300506));
                break;
            case 300507:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300507));
                break;
            case 300508:
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300508));
                break;

            // Unlisted reasons broadcast nothing; those from 10000 to 20000 inclusive are only
            // logged, and the rest are dropped silently.
            default:
                if (reason.getReason() >= 10000 && reason.getReason() <= 20000) {
                    CustomLog.i("KC_REASON:" + reason.getReason());
                }
                break;
        }
    }

    /**
     * Calling stopCallTimer first means a second answer cannot leave two tasks ticking on the same
     * counters, and the counters restart from zero.
     */
    public void startCallTimer(){

        stopCallTimer();
        if(timer==null){
            timer = new Timer();
        }
        second = 0;
        minute = 0;
        hour = 0;
        // With a delay of 0 and a period of 1000 ms, the first run happens at once and increments
        // before formatting, so the first broadcast already reports 1 second as "00:01".
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This local builder shadows the timer field and holds the text sent as the
                // "timer" extra.
                StringBuffer timer = new StringBuffer();
                second++;
                if (second >= 60) {
                    minute++;
                    second = 0;
                }
                if (minute >= 60) {
                    hour++;
                    minute = 0;
                }
                // The hour part appears only once it is nonzero. Below an hour, 125 seconds shows
                // as "02:05"; at 3725 seconds the text is "01:02:05", and each part is zero-padded
                // to two digits.
                if (hour != 0) {
                    if (hour < 10) {
                        timer.append(0);
                    }
                    timer.append(hour);
                    timer.append(":");
                }
                if (minute < 10) {
                    timer.append(0);
                }
                timer.append(minute);
                timer.append(":");
                if (second < 10) {
                    timer.append(0);
                }
                timer.append(second);
                // callduration is recomputed from the counters as total seconds, for example
                // 1*3600 + 2*60 + 5 = 3725 for "01:02:05".
                sendBroadcast(new Intent(UIDfineAction.ACTION_CALL_TIME).putExtra("callduration", hour * 3600 + minute * 60 + second).putExtra("timer", timer.toString()));
            }
        }, 0, 1000);
    }

    /**
     * Does nothing when no timer exists. Clearing the field after cancel lets the next
     * startCallTimer build a fresh Timer.
     */
    public void stopCallTimer(){

        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the onCreate registration and cancels the timer before UCSService.deinit, so no
        // new ticks are scheduled once the service shuts down.
        unregisterReceiver(br);
        stopCallTimer();
        UCSService.deinit();
        CustomLog.v("DialService onDestroy ...");
    }
}
