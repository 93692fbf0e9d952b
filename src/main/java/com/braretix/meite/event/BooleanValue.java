/*
 * Holds a boolean set once in the constructor, with no accessor.
 */
package com.braretix.meite.event;

/**
 * Boolean value holder
 */


public final class BooleanValue {

  public BooleanValue(boolean initialValue) {
    super();
    this.value = initialValue;
  }


  private boolean value;
}
