/*
 * Immutable visibility flag set by the constructor and readable through getVisible; the
 * no-argument form passes false.
 */
package com.braretix.meite.event;

/**
 * Visibility state
 */


public final class VisibilityState {

  public VisibilityState(boolean visible) {
    super();
    this.visible = visible;
  }

  public VisibilityState() {
    this(false);
  }


  private boolean visible;

  public final boolean getVisible() {
    return visible;
  }
}
