package com.coloros.mcssdk.mode;

/**
 * Stand-in for the coloros (OPPO) mcs SDK's AppMessage (not served on Maven Central): the message
 * content.
 */
public class AppMessage {
    private final String content;

    public AppMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
