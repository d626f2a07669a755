package com.evrovan.passportsdk.log;

/**
 * Stand-in for the passport SDK's background jobs (not served).
 */
public enum PassportAction {
    UPLOAD
}
