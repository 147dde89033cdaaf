/*
 * A checked exception carrying a code: the HTTP status, -1 for I/O, -2 for bad JSON and -3 for an
 * ad image that could not be decoded.
 */
package com.bridefen.android.models;

/**
 * A failed request: the HTTP status, or a negative code when no answer could be had.
 */
public class ServerError extends Exception {

    private final int code;

    public ServerError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
