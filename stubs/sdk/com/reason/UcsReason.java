// Stand-in for the UCS (Yunzhixun) VoIP SDK (not served by any registry): called members only; see README.
package com.reason;

/** Why a call or connection ended: a code and a message. */
public class UcsReason {
    private int reason;
    private String msg;

    public UcsReason() {
    }

    public UcsReason(int reason) {
        this.reason = reason;
    }

    public int getReason() { return reason; }

    public UcsReason setReason(int reason) {
        this.reason = reason;
        return this;
    }

    public String getMsg() { return msg; }

    public UcsReason setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
