/*
 * Mutable text and enabled state: text starts null, enabled starts false, and each setter replaces
 * only its own value.
 */
package com.braretix.meite.event;

/**
 * Basic text state model
 */


public class TextState {

  public void setText(String text) {
    this.text = text;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getText() {
    return text;
  }

  private String text;
  private boolean enabled;
}
