/*
 * Write-only int index starting at 0; no getter reads it back.
 */
package com.braretix.meite.event;

/**
 * Index holder
 */


public class IndexHolder {
  private int index = 0;

  public void setIndex(int index) {
    this.index = index;
  }
}
