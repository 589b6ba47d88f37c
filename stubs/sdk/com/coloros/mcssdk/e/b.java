// Stand-in for the Oppo push SDK (not served by any registry): called members only; see README.
package com.coloros.mcssdk.e;

/** A command's result (shrunk name of the SDK's class). */
public class b {
    private final int command;
    private final String content;

    public b(int command, String content) {
        this.command = command;
        this.content = content;
    }

    @Override
    public String toString() {
        return "command " + command + ": " + content;
    }
}
