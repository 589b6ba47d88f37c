// Stand-in for the Getui push SDK (not served by any registry): called members only; see README.
package com.igexin.sdk.message;

/** Command result with its serial number and result code ("0" = done). */
public class BindAliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public BindAliasCmdMessage(String sn, String code) {
        this.sn = sn;
        this.code = code;
    }

    public String getSn() { return sn; }
    public String getCode() { return code; }

    @Override
    public String toString() {
        return "BindAliasCmdMessage{action=" + getAction() + ", sn=" + sn + ", code=" + code + "}";
    }
}
