package com.coloros.mcssdk.mode;

/**
 * Stand-in for the coloros (OPPO) mcs SDK's SptDataMessage (not served on Maven Central): the
 * message content.
 */
public class SptDataMessage {
    private final String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
