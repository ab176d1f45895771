/*
 * Work with no result, run through doInTransaction, which may fail with SQLException.
 */
package com.bralator.modules.db.supper.callback;

import com.bralator.exception.SQLException;

public interface PlatformTransaction {

	public void doInTransaction() throws SQLException;
}
