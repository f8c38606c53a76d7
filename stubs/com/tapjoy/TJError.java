package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's request error: a code and a message.
 */
public class TJError {
    public final int code;
    public final String message;

    TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
