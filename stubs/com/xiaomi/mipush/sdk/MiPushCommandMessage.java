package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Stand-in for the xiaomi mipush SDK's command result (not served on Maven Central). The app calls
 * the shrunk names Qn() (getResultCode) and Qm() (getCommandArguments).
 */
public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;
    private final List<String> arguments;

    public MiPushCommandMessage(String command, long resultCode, List<String> arguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.arguments = arguments;
    }

    public String getCommand() {
        return command;
    }

    public long Qn() {
        return resultCode;
    }

    public List<String> Qm() {
        return arguments;
    }
}
