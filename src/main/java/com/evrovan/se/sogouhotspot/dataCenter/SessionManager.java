/*
 * Holds one process-wide reading session: a random id, its start time, and whether the refresh tip
 * has been shown. resetSession begins a new session and re-arms the tip. needsRefreshTip turns
 * true once the session is older than the limit and stays true until clearRefreshTip.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import java.util.UUID;

/**
 * The reading session. A pull refresh of the home channel starts a new one. Once a session is
 * older than REFRESH_TIP_AGE_MS the home page offers a "new stories" tip, once per session.
 */
public class SessionManager {
    /**
     * 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
     */
    static final long REFRESH_TIP_AGE_MS = 30 * 60 * 1000L;

    private static final SessionManager instance = new SessionManager();

    private String sessionId;
    private long sessionStart;
    private boolean tipShown;

    private SessionManager() {
        resetSession();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public static String getSessionId() {
        return instance.sessionId;
    }

    public synchronized void resetSession() {
        sessionId = UUID.randomUUID().toString();
        sessionStart = System.currentTimeMillis();
        tipShown = false;
    }

    public synchronized boolean needsRefreshTip() {
        // The comparison is strict: an age of exactly 1,800,000 ms does not yet qualify.
        return !tipShown && System.currentTimeMillis() - sessionStart > REFRESH_TIP_AGE_MS;
    }

    public synchronized void clearRefreshTip() {
        tipShown = true;
    }
}
