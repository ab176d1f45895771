/*
 * Work that returns a typed result from doInTransaction, which may fail with SQLException.
 */
package com.bralator.modules.db.supper.callback;

import com.bralator.exception.SQLException;

public interface TransactionCallback<T> {

	public T doInTransaction() throws SQLException;
}
