/*
 * Returns a plain SQLiteCursor for each query. DataAccessor passes it to the shared
 * SQLiteOpenHelper, so every rawQuery there gets its cursor from here.
 */
package com.bralator.modules.db.supper;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * 数据库默认的游标工厂。
 */
public class DefaultCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
		return new SQLiteCursor(masterQuery, editTable, query);
	}
}
