package com.braretix.meite.event;

/**
 * Posted when a list request finds the login expired (551/552); the user info is already cleared.
 */
public final class TokenExpiredEvent {
}
