package com.evrovan.toptennews.push;

import com.umeng.message.UmengMessageHandler;

/**
 * The app's handler for umeng push messages, handed to PushAgent at start-up.
 */
public class PushMessageHandler extends UmengMessageHandler {
}
