/*
 * Immutable boolean flag, fixed by the constructor and readable only through getEnabled.
 */
package com.braretix.meite.event;

/**
 * Enabled flag
 */


public final class EnabledFlag {

  public EnabledFlag(boolean enabled) {
    super();
    this.enabled = enabled;
  }


  private boolean enabled;

  public final boolean getEnabled() {
    return enabled;
  }
}
