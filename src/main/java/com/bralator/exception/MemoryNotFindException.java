/*
 * Checked exception that can be built empty or wrapping a cause.
 */
package com.bralator.exception;

public class MemoryNotFindException extends Exception {

    public MemoryNotFindException() {
    }

    public MemoryNotFindException(Throwable throwable) {
        super(throwable);
    }
}
