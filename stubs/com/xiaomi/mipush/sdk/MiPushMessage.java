package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the xiaomi mipush SDK's message (not served on Maven Central): its content text.
 */
public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
