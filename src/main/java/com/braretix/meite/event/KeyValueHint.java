/*
 * Mutable record of four independent values: String key, value and hint, each null until set, and
 * an int count starting at 0. Setters overwrite without checks.
 */
package com.braretix.meite.event;

/**
 * Key-value-hint tuple
 */


public class KeyValueHint {

  public String getHint() {
    return hint;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  private String hint;
  private int count;
  public void setCount(int count) {
    this.count = count;
  }
  public int getCount(){
    return count;
  }
  public void setKey(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  private String key;
  private String value;
}
