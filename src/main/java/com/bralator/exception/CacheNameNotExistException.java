/*
 * Checked exception that can be built empty or wrapping a Throwable cause.
 */
package com.bralator.exception;

public class CacheNameNotExistException extends Exception {

    public CacheNameNotExistException() {
    }

    public CacheNameNotExistException(Throwable throwable) {
        super(throwable);
    }
}
