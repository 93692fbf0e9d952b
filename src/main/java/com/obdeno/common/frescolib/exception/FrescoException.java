package com.obdeno.common.frescolib.exception;

/**
 * A wrong argument or state of the image library.
 */
public class FrescoException extends RuntimeException {
    public FrescoException(String message) {
        super(message);
    }
}
