// Stand-in for the Easemob chat SDK: checked exception thrown by group and attribute calls.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException() {
        super();
    }

    public EaseMobException(String message) {
        super(message);
    }
}
