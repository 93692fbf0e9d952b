package com.obdeno.common.util;

/**
 * Marks a class whose members are reached by name (from JavaScript or reflection), so a shrinker
 * must keep them.
 */
public interface NoProguard {
}
