package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the umeng push SDK's message handler base class (not served on Maven Central).
 * The stand-in PushAgent delivers no messages; the SDK (here a test) calls dealWithCustomMessage
 * for each custom message.
 */
public class UmengMessageHandler {
    public UmengMessageHandler() {
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
