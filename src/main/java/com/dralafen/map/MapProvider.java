/*
 * Contract for producing a string-to-string map for a given request URL.
 */
package com.dralafen.map;

import java.util.Map;

public interface MapProvider {
    Map<String, String> getMap(String requestUrl);
}
