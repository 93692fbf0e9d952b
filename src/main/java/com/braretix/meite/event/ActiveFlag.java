/*
 * Mutable holder of one boolean, false until setActive is called.
 */
package com.braretix.meite.event;

/**
 * Active flag
 */


public final class ActiveFlag {

  private boolean active;

  public final void setActive(boolean active) {
    this.active = active;
  }

  public final boolean getActive() {
    return active;
  }
}
