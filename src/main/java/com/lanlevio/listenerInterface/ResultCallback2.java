package com.lanlevio.listenerInterface;

import org.json.JSONObject;

/**
 * The answer of a request of the connection layer (login, customer service address): the
 * server's data, or the failure (the server's answer when there is one, and the exception).
 */
public interface ResultCallback2 {

    void onSuccess(JSONObject jsonObject, Exception exception);

    void onFailure(JSONObject jsonObject, Exception exception);
}
