/*
 * Supplies a new, empty mutable HashMap on every call, ignoring the request URL.
 */
package com.dralafen.map;

import java.util.HashMap;
import java.util.Map;

public class EmptyMapProvider implements MapProvider {
    @Override
    public Map<String, String> getMap(final String requestUrl) {
        return new HashMap<>();
    }
}
