/*
 * Checked exception that can be built empty, wrapping a cause, or from a message string.
 */
package com.bralator.exception;

public class OfficeException extends Exception {

    public OfficeException() {
    }

    public OfficeException(Throwable throwable) {
        super(throwable);
    }

    public OfficeException(String message) {
        super(message);
    }
}
