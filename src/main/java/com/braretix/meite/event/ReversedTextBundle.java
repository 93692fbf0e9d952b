/*
 * Three independent mutable strings named first, second and third, each null until its setter
 * runs; the declaration order puts third before first.
 */
package com.braretix.meite.event;

/**
 * Reversed text bundle
 */


public class ReversedTextBundle {
  private String third;
  private String first;
  private String second;

  public String getThird() {
    return third;
  }

  public void setThird(String third) {
    this.third = third;
  }

  public String getFirst() {
    return first;
  }

  public void setFirst(String first) {
    this.first = first;
  }

  public String getSecond() {
    return second;
  }

  public void setSecond(String second) {
    this.second = second;
  }
}
