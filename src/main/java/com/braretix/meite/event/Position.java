/*
 * Mutable x and y int coordinates, both 0 until set; a final class with final accessors.
 */
package com.braretix.meite.event;

/**
 * X-Y position value
 */


public final class Position {

  private int x;
  private int y;

  public final int getX() {
    return x;
  }

  public final void setX(int x) {
    this.x = x;
  }

  public final int getY() {
    return y;
  }

  public final void setY(int y) {
    this.y = y;
  }
}
