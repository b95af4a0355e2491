package com.belrevex.open.fastaccess.channel.util;

/**
 * A failed call to the access server: no answer, or an answer with an error code.
 */
public class BelrevexException extends RuntimeException {
    public BelrevexException(String message) {
        super(message);
    }
}
