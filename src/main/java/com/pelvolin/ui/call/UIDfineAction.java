package com.pelvolin.ui.call;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * The broadcasts between the call screen (VoipManager) and DialService, named after the app's
 * package (initAction), and the texts of the call states they carry.
 */
public class UIDfineAction {

    public static String ACTION_DIAL = "";
    public static String ACTION_SERVICE_SHUTDOWN = "";
    public static String ACTION_DIAL_STATE = "";
    public static String ACTION_ANSWER = "";
    public static String ACTION_CALL_TIME = "";

    /** The call states DialService reports, by code. */
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, String> dialState = new HashMap<Integer, String>();

    static {
        dialState.put(300202, "账号为空");
        dialState.put(300203, "令牌为空");
        dialState.put(300204, "client账号为空");
        dialState.put(300205, "client密码为空");
        dialState.put(300211, "呼叫引擎不可用");
        dialState.put(300247, "对方振铃");
        dialState.put(300318, "网络已断开");
        dialState.put(300501, "服务器无响应");
    }

    /** Names the actions after the package, so only this app's components hear them. */
    public static void initAction(String packageName) {
        ACTION_DIAL = packageName + ".call.dial";
        ACTION_SERVICE_SHUTDOWN = packageName + ".call.service_shutdown";
        ACTION_DIAL_STATE = packageName + ".call.dial_state";
        ACTION_ANSWER = packageName + ".call.answer";
        ACTION_CALL_TIME = packageName + ".call.call_time";
    }
}
