package com.pelvolin.im.chat.bean;

/**
 * A recorded voice message ready to send: the file and its length in seconds.
 */
public class SendPayload {

    private final String path;
    private final int duration;

    public SendPayload(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
