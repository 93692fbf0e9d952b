/*
 * Checked I/O error for request failures, with or without a message.
 */
package com.obdeno.common.http;

import java.io.IOException;

public class HttpException extends IOException {
    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }
}
