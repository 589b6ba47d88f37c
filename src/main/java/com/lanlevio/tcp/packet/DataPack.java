package com.lanlevio.tcp.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * One frame of the chat connection: a 4-byte big-endian length (of what follows), the type byte,
 * the cmd byte and a UTF-8 JSON body (may be empty).
 */
public class DataPack {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Frames above this size are refused as corrupt. */
    public static final int MAX_LENGTH = 1024 * 1024;

    private final byte type;
    private final byte cmd;
    private String body;

    public DataPack(byte type, byte cmd) {
        this(type, cmd, "");
    }

    public DataPack(byte type, byte cmd, String body) {
        this.type = type;
        this.cmd = cmd;
        this.body = body == null ? "" : body;
    }

    public byte getType() {
        return type;
    }

    public byte getCmd() {
        return cmd;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body == null ? "" : body;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        byte[] data = body.getBytes(UTF8);
        out.writeInt(data.length + 2);
        out.writeByte(type);
        out.writeByte(cmd);
        out.write(data);
        out.flush();
    }

    /** Reads one frame; throws at the end of the stream or on a corrupt length. */
    public static DataPack readFrom(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 2 || length > MAX_LENGTH) {
            throw new IOException("bad frame length " + length);
        }
        byte type = in.readByte();
        byte cmd = in.readByte();
        byte[] data = new byte[length - 2];
        in.readFully(data);
        return new DataPack(type, cmd, new String(data, UTF8));
    }

    @Override
    public String toString() {
        return "DataPack{" + type + "," + cmd + "," + body + "}";
    }
}
