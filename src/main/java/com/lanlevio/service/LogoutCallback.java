/*
 * Result callback passed for token-only login; like LoginCallback it forwards success results and
 * their exception to CallbackDispatcher.handleLoginResult, while onFailure has an empty body.
 */
package com.lanlevio.service;

import com.lanlevio.listenerInterface.ResultCallback2;

import org.json.JSONObject;

final class LogoutCallback
        implements ResultCallback2
{
    private final ResultCallback2 delegate = null;

    @Override
    public final void onSuccess(JSONObject jsonObject, Exception exception) {
        ResultCallback2 delegate = this.delegate;
        CallbackDispatcher.handleLoginResult(jsonObject, exception);
    }
    @Override
    public final void onFailure(JSONObject jsonObject, Exception exception) {

    }


}
