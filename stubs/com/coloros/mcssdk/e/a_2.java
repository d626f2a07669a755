package com.coloros.mcssdk.e;

/**
 * Stand-in for the coloros (OPPO) mcs SDK's AppMessage, under its shrunk name (not served on Maven
 * Central): the message content.
 */
public class a_2 {
    private final String content;

    public a_2(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
