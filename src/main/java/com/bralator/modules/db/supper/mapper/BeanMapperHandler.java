/*
 * Builds one klass object for the cursor's current row; the caller positions the cursor, and this
 * class never moves it. Instantiation and runtime failures are logged and rethrown as
 * SQLException.
 */
package com.bralator.modules.db.supper.mapper;

import android.database.Cursor;

import com.bralator.exception.InstanceClassException;
import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.utils.BeanUtil;
import com.bralator.utils.JdbcUtil;

/**
 * 把当前行映射成实体：列名 snake_case 对应属性名 camelCase。
 */
public class BeanMapperHandler<T> implements RowMapperHandler<T> {

	private static final RuntimeLogger logger = RuntimeLogger.getLog(BeanMapperHandler.class);

	private final Class<T> klass;

	public BeanMapperHandler(Class<T> klass) {
		this.klass = klass;
	}

	public T rowMapper(Cursor cursor) throws SQLException {
		try {
			T bean = BeanUtil.instanceClass(klass);
			// Sets every column of the row, so the query decides which properties get set;
			// properties with no matching column keep their defaults.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				BeanUtil.setProperty(bean, toCamel(cursor.getColumnName(i)), JdbcUtil.getColumnValue(cursor, i));
			}
			return bean;
		} catch (InstanceClassException | RuntimeException e) {
			logger.e(e);
			throw new SQLException(e);
		}
	}

	/**
	 * Drops each underscore and upper-cases the next character: "create_time" gives "createTime"
	 * and "_id" gives "Id". A trailing underscore is dropped, and "a__b" gives "aB" because the
	 * flag simply stays set.
	 */
	private static String toCamel(String column) {
		StringBuilder build = new StringBuilder();
		boolean upper = false;
		for (char c : column.toCharArray()) {
			if (c == '_') {
				upper = true;
			} else {
				build.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return build.toString();
	}
}
