package com.lanlevio.listenerInterface;

import com.reason.UcsReason;

/**
 * Told about the connection to the chat server: logged in, or lost or refused with a reason
 * (e.g. 300202-300205 a missing credential, 300318 no network, 300501 the server stopped
 * answering).
 */
public interface ConnectionListener {

    void onConnectionSuccessful();

    void onConnectionFailed(UcsReason reason);
}
