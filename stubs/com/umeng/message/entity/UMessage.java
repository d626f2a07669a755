package com.umeng.message.entity;

/**
 * Stand-in for the umeng push SDK's message (not served on Maven Central): custom is the text of a
 * custom (pass-through) message.
 */
public class UMessage {
    public String custom;
}
