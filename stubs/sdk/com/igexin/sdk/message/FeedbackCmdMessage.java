// Stand-in for the Getui push SDK (not served by any registry): called members only; see README.
package com.igexin.sdk.message;

/** The result of a feedback (receipt) sent for a task's message. */
public class FeedbackCmdMessage extends GTCmdMessage {
    private final String actionId;
    private final String result;
    private final long timeStamp;

    public FeedbackCmdMessage(String taskId, String actionId, String result, long timeStamp) {
        setTaskId(taskId);
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
    }

    public String getActionId() { return actionId; }
    public String getResult() { return result; }
    public long getTimeStamp() { return timeStamp; }

    @Override
    public String toString() {
        return "FeedbackCmdMessage{taskId=" + getTaskId() + ", actionId=" + actionId + ", result=" + result + "}";
    }
}
