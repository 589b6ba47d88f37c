/*
 * An immutable set of login credentials that travels to the connection service as intent extras.
 * putInto writes the six values under fixed keys and fromIntent reads them back under the same
 * keys, so the two must stay in step.
 */
package com.lanlevio.tcp;

import android.content.Intent;

/**
 * The account of one login: sid, token, client id and password, and an optional extra account and
 * password. Missing values are empty strings.
 */
public class LoginParams {

    private final String accountSid;
    private final String accountToken;
    private final String clientId;
    private final String clientPwd;
    private final String extraAccount;
    private final String extraPassword;

    public LoginParams(String accountSid, String accountToken, String clientId, String clientPwd,
                       String extraAccount, String extraPassword) {
        // Nulls become empty strings here, so the getters never return null and putInto never
        // stores a null extra.
        this.accountSid = nonNull(accountSid);
        this.accountToken = nonNull(accountToken);
        this.clientId = nonNull(clientId);
        this.clientPwd = nonNull(clientPwd);
        this.extraAccount = nonNull(extraAccount);
        this.extraPassword = nonNull(extraPassword);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** The account carried by a connect intent's extras. */
    public static LoginParams fromIntent(Intent intent) {
        // getStringExtra returns null for a missing key and the constructor turns that into "", so
        // an intent without account extras gives all-empty credentials instead of failing.
        return new LoginParams(intent.getStringExtra("accountSid"), intent.getStringExtra("accountToken"),
                intent.getStringExtra("clientId"), intent.getStringExtra("clientPwd"),
                intent.getStringExtra("extraAccount"), intent.getStringExtra("extraPassword"));
    }

    /** Puts the account into a connect intent. */
    public Intent putInto(Intent intent) {
        // putExtra returns the same intent, so this chain fills the caller's intent and returns
        // it.
        return intent.putExtra("accountSid", accountSid).putExtra("accountToken", accountToken)
                .putExtra("clientId", clientId).putExtra("clientPwd", clientPwd)
                .putExtra("extraAccount", extraAccount).putExtra("extraPassword", extraPassword);
    }

    public String getAccountSid() {
        return accountSid;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientPwd() {
        return clientPwd;
    }

    public String getExtraAccount() {
        return extraAccount;
    }

    public String getExtraPassword() {
        return extraPassword;
    }
}
