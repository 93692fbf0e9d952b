/*
 * Mutable URL and int position; url is public, so it can change without setUrl, and position
 * starts at 0.
 */
package com.braretix.meite.event;

/**
 * URL Position
 */


public final class UrlPosition {
  public String url;

  public final String getUrl() {
    return url;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final int getPosition() {
    return position;
  }

  public final void setPosition(int position) {
    this.position = position;
  }

  private int position;
}
