/*
 * The constructor takes value before label, and both then stay publicly mutable.
 */
package com.braretix.meite.event;

/**
 * Label-value pair
 */


public class LabelValue {

  public LabelValue(String value, String label) {
    super();
    this.label = label;
    this.value = value;
  }


  public String label;
  public String value;
}
