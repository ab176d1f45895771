/*
 * Checked exception that can be built empty or wrapping a cause.
 */
package com.bralator.exception;

public class NoSuchReflectException extends Exception {

    public NoSuchReflectException() {
    }

    public NoSuchReflectException(Throwable throwable) {
        super(throwable);
    }
}
