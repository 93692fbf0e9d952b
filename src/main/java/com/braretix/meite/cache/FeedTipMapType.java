/*
 * Holds the generic type Map<Integer, String> so Gson can parse the stored feed tips.
 */
package com.braretix.meite.cache;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class FeedTipMapType extends TypeToken<Map<Integer, ? extends String>> {
    FeedTipMapType() {
    }
}
