/*
 * Bare public boolean field enabled, false until assigned.
 */
package com.braretix.meite.event;

public class Toggle {

  public boolean enabled;
}
