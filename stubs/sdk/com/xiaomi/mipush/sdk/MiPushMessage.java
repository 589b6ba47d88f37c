// Stand-in for the Xiaomi push SDK (not served by any registry): called members only; see README.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A pushed message: its content, title, description, topic or alias, and extra fields. */
public class MiPushMessage implements Serializable {
    private String content;
    private String title;
    private String description;
    private String topic;
    private String alias;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public MiPushMessage(String title, String description, String content) {
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getContent() { return content; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public Map<String, String> getExtra() { return extra; }

    @Override
    public String toString() {
        return "title={" + title + "}, description={" + description + "}, content={" + content
                + "}, topic={" + topic + "}, alias={" + alias + "}, extra={" + extra + "}";
    }
}
