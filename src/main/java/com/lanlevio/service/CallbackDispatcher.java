package com.lanlevio.service;

import com.lanlevio.config.AccountConfig;
import com.lanlevio.listenerInterface.ConnectionListener;
import com.lanlevio.tcp.TcpManager;
import com.lanlevio.tools.CustomLog;
import com.reason.UcsReason;

import org.json.JSONObject;

/**
 * Carries a login's answer on: a refused or failed login goes to the connection listeners, a
 * granted one opens the TCP connection to the server it names with the session it gave.
 */
final class CallbackDispatcher {

    /** The account server refused the login or could not be reached. */
    static final int REASON_LOGIN_FAILED = 300206;

    static void handleLoginResult(JSONObject result, Exception exception) {
        if (exception != null || result == null) {
            String msg = exception != null ? String.valueOf(exception.getMessage()) : "no answer";
            CustomLog.v("login failed: " + msg);
            for (ConnectionListener lis : TcpManager.getConnectionListeners()) {
                lis.onConnectionFailed(new UcsReason(REASON_LOGIN_FAILED).setMsg(msg));
            }
            return;
        }
        String host = result.optString("host");
        int port = result.optInt("port");
        String session = result.optString("session");
        AccountConfig.setServer(host, port, session);
        CustomLog.v("login granted, connecting to " + host + ":" + port);
        TcpManager.getInstance().connect(host, port, AccountConfig.getClientId(), AccountConfig.getClientPwd(), session);
    }
}
