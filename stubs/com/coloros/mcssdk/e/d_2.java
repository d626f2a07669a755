package com.coloros.mcssdk.e;

/**
 * Stand-in for the coloros (OPPO) mcs SDK's SptDataMessage, under its shrunk name (not served on Maven
 * Central): the message content.
 */
public class d_2 {
    private final String content;

    public d_2(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
