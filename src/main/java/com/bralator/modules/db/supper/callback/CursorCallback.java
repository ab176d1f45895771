/*
 * Callback that turns a Cursor into a typed result, or fails with SQLException.
 */
package com.bralator.modules.db.supper.callback;

import android.database.Cursor;

import com.bralator.exception.SQLException;

public interface CursorCallback<T> {

	public T doInCursor(Cursor cursor) throws SQLException;
}
