package com.lanlevio.tcp.packet;

/**
 * The names of the connection layer's broadcasts and of its packets (type and cmd bytes).
 */
public class PacketDfineAction {

    /** Log in again with the stored account. */
    public static final String INTENT_ACTION_LOGIN = "com.lanlevio.action.LOGIN";
    /** Ask the server for the customer service's address. */
    public static final String INTENT_ACTION_CS = "com.lanlevio.action.CS";
    /** Connect with the account in the intent's extras. */
    public static final String INTENT_ACTION_CONNECT = "com.lanlevio.action.CONNECT";

    /** Packet types. */
    public static final byte TYPE_CONTROL = 0;
    public static final byte TYPE_MESSAGE = 1;

    /** Control cmds. */
    public static final byte CMD_LOGIN = 1;
    public static final byte CMD_HEARTBEAT = 2;
    public static final byte CMD_HEARTBEAT_ACK = 3;
    public static final byte CMD_LOGIN_ACK = 4;
    public static final byte CMD_LOGOUT = 5;

    /** Message cmds. */
    public static final byte CMD_SEND = 1;
    public static final byte CMD_RECEIPT = 2;
    public static final byte CMD_PUSH = 3;
    public static final byte CMD_PUSH_ACK = 4;
}
