/*
 * Checked exception that DataAccessor and BeanMapperHandler throw around a runtime failure,
 * keeping it as the cause.
 */
package com.bralator.exception;

/**
 * 本地数据库操作失败。
 */
public class SQLException extends Exception {

    public SQLException(Throwable cause) {
        super(cause);
    }
}
