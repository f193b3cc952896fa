package com.talvetra.account;

/**
 * A guest of the live service: the guest id the server gave the host's device, and its session.
 */
public class GuestUser {

    private final String guestId;
    private final String sessionId;

    public GuestUser(String guestId, String sessionId) {
        this.guestId = guestId;
        this.sessionId = sessionId;
    }

    public String getGuestId() {
        return guestId;
    }

    public String getId() {
        return guestId;
    }

    public String getUserId() {
        return guestId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
