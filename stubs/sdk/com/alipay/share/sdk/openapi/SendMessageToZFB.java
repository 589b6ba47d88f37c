// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

/**
 * Share of a message to Alipay friends.
 */
public final class SendMessageToZFB {

    public static final int COMMAND_SEND_MESSAGE = 1;

    private SendMessageToZFB() {
    }

    public static class Req extends BaseReq {
        public APMediaMessage message;

        public Req() {
        }

        @Override
        public int getType() {
            return COMMAND_SEND_MESSAGE;
        }
    }
}
