/*
 * Checked exception that can be built empty or wrapping a cause.
 */
package com.bralator.exception;

public class InstanceClassException extends Exception {

    public InstanceClassException() {
    }

    public InstanceClassException(Throwable throwable) {
        super(throwable);
    }
}
