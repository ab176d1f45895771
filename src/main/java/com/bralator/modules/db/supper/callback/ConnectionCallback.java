/*
 * Callback that does work with a SQLiteDatabase and returns a typed result, or fails with
 * SQLException.
 */
package com.bralator.modules.db.supper.callback;

import android.database.sqlite.SQLiteDatabase;

import com.bralator.exception.SQLException;

public interface ConnectionCallback<T> {

	public T doInConnection(SQLiteDatabase db) throws SQLException;
}
