// Stand-in for the Xiaomi push SDK (not served by any registry): called members only; see README.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/** The result of a command (register, set-alias, subscribe-topic ...): 0 = done. */
public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final long resultCode;
    private final String reason;
    private final String category;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, String reason, String category,
                                List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
        this.category = category;
        this.commandArguments = commandArguments;
    }

    public String getCommand() { return command; }

    public long getResultCode() { return resultCode; }

    public List<String> getCommandArguments() { return commandArguments; }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
                + "}, category={" + category + "}, commandArguments={" + commandArguments + "}";
    }
}
