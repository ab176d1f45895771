/*
 * Row mapper for single-value queries that reads the first column of the first row through
 * JdbcUtil and casts it to T without a check.
 */
package com.bralator.modules.db.supper.mapper;

import android.database.Cursor;

import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.utils.JdbcUtil;

public class SingleMapperHandler<T> implements RowMapperHandler<T> {

	private static final RuntimeLogger logger = RuntimeLogger.getLog(SingleMapperHandler.class);

	public T rowMapper(Cursor cursor) throws SQLException {
		try {
			// An empty cursor yields null; the cursor is moved but not closed.
			return cursor.moveToFirst() ? (T) JdbcUtil.getColumnValue(cursor, 0) : null;
		} catch (RuntimeException e) {
			// Runtime failures are logged, then wrapped in SQLException.
			logger.e(e);
			throw new SQLException(e);
		}
	}
}
