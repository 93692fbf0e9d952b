package com.dralafen.key;

/**
 * Turns a cache key (a URL, say) into a name that is safe as a file name.
 */
public interface KeyGenerator {
    String generateKey(String original);
}
