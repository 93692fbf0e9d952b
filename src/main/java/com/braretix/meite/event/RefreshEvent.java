package com.braretix.meite.event;

/**
 * Asks an open web page to reload.
 */
public final class RefreshEvent {
}
