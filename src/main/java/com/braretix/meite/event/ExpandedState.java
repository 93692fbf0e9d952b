/*
 * Immutable expanded flag fixed at construction; the no-argument constructor delegates with false,
 * so it starts collapsed.
 */
package com.braretix.meite.event;

/**
 * Expanded state
 */


public final class ExpandedState {

  public ExpandedState(boolean expanded) {
    super();
    this.expanded = expanded;
  }

  public ExpandedState() {
    this(false);
  }


  private boolean expanded;

  public final boolean getExpanded() {
    return expanded;
  }
}
