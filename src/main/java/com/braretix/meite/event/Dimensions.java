/*
 * Mutable width and height as ints, both 0 until set; the class and its accessors are final.
 */
package com.braretix.meite.event;

/**
 * Size value
 */


public final class Dimensions {
  private int width;
  private int height;

  public final int getWidth() {
    return width;
  }

  public final void setWidth(int width) {
    this.width = width;
  }

  public final int getHeight() {
    return height;
  }

  public final void setHeight(int height) {
    this.height = height;
  }
}
