/*
 * Mutable pair of an int count, 0 by default, and a String label, null until set.
 */
package com.braretix.meite.event;

/**
 * Count-label tuple
 */


public class CountLabel {
  private int count;

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  private String label;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
