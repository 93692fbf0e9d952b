package com.braretix.meite.event;

/**
 * Empty base event
 */
public class BaseEmpty {
}
