/*
 * Maps a Cursor to one result of type T and reports failures as SQLException.
 */
package com.bralator.modules.db.supper.mapper;

import android.database.Cursor;

import com.bralator.exception.SQLException;

public interface RowMapperHandler<T> {

	/**
	 * 行映射处理
	 * */
	public T rowMapper(Cursor cursor) throws SQLException;
}
