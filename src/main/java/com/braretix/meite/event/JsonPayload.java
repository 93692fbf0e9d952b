package com.braretix.meite.event;

import org.json.JSONObject;

/**
 * A JSONObject holder.
 */
public class JsonPayload {

  /**
   * Stores the assigned reference, which is null until set.
   */
  public JSONObject json;
}
