/*
 * Unchecked exception, so callers need not declare it; it takes either nothing or a detail
 * message.
 */
package com.bralator.exception;

public class NetworkDisconnectedException extends RuntimeException {

    public NetworkDisconnectedException() {
    }

    public NetworkDisconnectedException(String detailMessage) {
        super(detailMessage);
    }
}
