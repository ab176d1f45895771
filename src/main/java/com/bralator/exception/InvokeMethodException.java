/*
 * Checked exception that can be built empty or wrapping a cause.
 */
package com.bralator.exception;

public class InvokeMethodException extends Exception {

    public InvokeMethodException() {
    }

    public InvokeMethodException(Throwable throwable) {
        super(throwable);
    }
}
