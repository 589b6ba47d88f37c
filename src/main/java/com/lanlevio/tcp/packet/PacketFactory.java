package com.lanlevio.tcp.packet;

/**
 * Makes the packets of the chat connection.
 */
public class PacketFactory {

    /** An empty packet of the type and cmd, e.g. (0, 2) the heartbeat. */
    public static DataPack CreateDataPack(byte type, byte cmd) {
        return new DataPack(type, cmd);
    }

    public static DataPack CreateDataPack(byte type, byte cmd, String body) {
        return new DataPack(type, cmd, body);
    }
}
