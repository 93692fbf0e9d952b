package com.obdeno.common.util;

/**
 * Marks a class that is read from or written to JSON by {@link JsonUtil}.
 */
public interface JsonInterface {
}
