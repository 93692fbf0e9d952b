/*
 * Final holder of one mutable token string, null until setToken.
 */
package com.braretix.meite.event;

/**
 * Token holder
 */


public final class TokenHolder {

  public final String getToken() {
    return token;
  }

  public final void setToken(String token) {
    this.token = token;
  }

  private String token;
}
