package com.umeng.message;

/**
 * Stand-in for the umeng push SDK's message handler base class (not served on Maven Central).
 * The stand-in PushAgent delivers no messages, so it declares nothing for subclasses to override.
 */
public class UmengMessageHandler {
    public UmengMessageHandler() {
    }
}
