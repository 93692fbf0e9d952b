package com.braretix.meite.event;

/**
 * No-parameters final event
 */
public final class NoopFinal {

}
