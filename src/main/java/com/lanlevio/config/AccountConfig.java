package com.lanlevio.config;

import android.content.Context;

/**
 * The account the connection logs in with and what the login gave back: the credentials (sid,
 * token, client id and password, the optional extra account), the login type (0 with all
 * credentials, 1 with the token alone), the chat server's address and session, and the
 * customer service's number.
 */
public class AccountConfig {

    private static String accountSid = "";
    private static String accountToken = "";
    private static String clientId = "";
    private static String clientPwd = "";
    private static String extraAccount = "";
    private static String extraPassword = "";
    private static int loginType;
    private static String serverHost = "";
    private static int serverPort;
    private static String session = "";
    private static String csNumber = "";
    private static boolean timerAnswered;

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static synchronized void setAccount(String sid, String token, String id, String pwd) {
        accountSid = nonNull(sid);
        accountToken = nonNull(token);
        clientId = nonNull(id);
        clientPwd = nonNull(pwd);
    }

    public static synchronized String getAccountSid() {
        return accountSid;
    }

    public static synchronized String getAccountToken() {
        return accountToken;
    }

    public static synchronized String getClientId() {
        return clientId;
    }

    public static synchronized String getClientPwd() {
        return clientPwd;
    }

    public static synchronized void setExtraAccount(String account) {
        extraAccount = nonNull(account);
    }

    public static synchronized String getExtraAccount() {
        return extraAccount;
    }

    public static synchronized void setExtraPassword(String password) {
        extraPassword = nonNull(password);
    }

    public static synchronized String getExtraPassword() {
        return extraPassword;
    }

    public static synchronized int getLoginType() {
        return loginType;
    }

    public static synchronized void setLoginType(int type) {
        loginType = type;
    }

    /** Where the chat server listens and the session the login gave, for the TCP login. */
    public static synchronized void setServer(String host, int port, String sessionKey) {
        serverHost = nonNull(host);
        serverPort = port;
        session = nonNull(sessionKey);
    }

    public static synchronized String getServerHost() {
        return serverHost;
    }

    public static synchronized int getServerPort() {
        return serverPort;
    }

    public static synchronized String getSession() {
        return session;
    }

    public static synchronized void setCsNumber(String number) {
        csNumber = nonNull(number);
    }

    public static synchronized String getCsNumber() {
        return csNumber;
    }

    /** Set when the call answer timer of the service fired. */
    public static synchronized void setTimerAnswered(Context context, boolean answered) {
        timerAnswered = answered;
    }

    public static synchronized boolean isTimerAnswered() {
        return timerAnswered;
    }

    /** Forgets the account and the session (logout). */
    public static synchronized void clear() {
        setAccount("", "", "", "");
        extraAccount = "";
        extraPassword = "";
        serverHost = "";
        serverPort = 0;
        session = "";
    }
}
