/*
 * Cursor and ContentValues helpers: one turns a column into a boxed Java value chosen by its
 * SQLite type, the other flattens ContentValues into string arguments.
 */
package com.bralator.utils;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;

import com.bralator.log.RuntimeLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库通用工具类
 * 
 */
public final class JdbcUtil {

	private static final RuntimeLogger logger = RuntimeLogger.getLog(JdbcUtil.class);

	private JdbcUtil() {

	}

	/**
	 * 获取指定游标列的值
	 * 
	 * @param cursor
	 * @param index
	 * @return
	 */
	@TargetApi(11)
	public static Object getColumnValue(Cursor cursor, int index) {
		Object value;

		// Cursor.getType needs API 11. Integers come back as Integer via getInt and floats as
		// Float via getFloat.
		int type = cursor.getType(index);

		switch (type) {
		case Cursor.FIELD_TYPE_INTEGER:
			value = cursor.getInt(index);
			break;

		case Cursor.FIELD_TYPE_FLOAT:
			value = cursor.getFloat(index);
			break;

		case Cursor.FIELD_TYPE_STRING:
			value = cursor.getString(index);
			break;

		case Cursor.FIELD_TYPE_BLOB:
			value = cursor.getBlob(index);
			break;

		case Cursor.FIELD_TYPE_NULL:
		default:
			// NULL and any unrecognized type are read with getString.
			value = cursor.getString(index);
			break;
		}

		return value;
	}

	/**
	 * 转换参数
	 * 
	 * @param values
	 * @return
	 */
	public static String[] convertParams(ContentValues values) {

		if (values != null) {
			List<String> arr = new ArrayList<String>();

			Set<Map.Entry<String, Object>> mes = values.valueSet();

			for (Map.Entry<String, Object> me : mes) {
				// String.valueOf turns a null value into the text "null"; the order follows
				// valueSet's iteration.
				arr.add(String.valueOf(me.getValue()));
			}
			return arr.toArray(new String[arr.size()]);
		}
		return null;
	}
}
