// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.webview;

/** Hands a bridge request's answer back to the page as onSuccess (shrunk name of the SDK's class). */
class d implements Runnable {
    private final BridgeCallbackContext context;
    private final String response;

    d(BridgeCallbackContext context, String response) {
        this.context = context;
        this.response = response;
    }

    @Override
    public void run() {
        String escaped = BridgeCallbackContext.access$4200(response == null ? "" : response).replace("'", "\\'");
        BridgeCallbackContext.access$5000(context, "javascript:window.WindVane&&window.WindVane.onSuccess("
                + context.requestId + ",'" + escaped + "');");
    }
}
