package com.braretix.meite.event;

/**
 * Event carrier without parameters
 */
public class EmptyHolder {

}
