/*
 * Checked exception that can be built empty or wrapping a cause.
 */
package com.bralator.exception;

public class CacheNameExistException extends Exception {

    public CacheNameExistException() {
    }

    public CacheNameExistException(Throwable throwable) {
        super(throwable);
    }
}
