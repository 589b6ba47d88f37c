// Stand-in for the Getui push SDK (not served by any registry): called members only; see README.
package com.igexin.sdk.message;

/** The result of a command (bind alias, set tag, feedback ...); getAction tells which. */
public class GTCmdMessage extends GTPushMessage {
    private int action;

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
}
