/*
 * Builds SQLite statement text for one entity class from its annotations. The constructor resolves
 * the table name and fills an ordered map from property name to column description. createTable,
 * the select builders and getContentValues all read that map, so columns come in the same order in
 * DDL, select lists and content values. Only fields carrying ColumnMeta, plus three fixed columns,
 * are mapped. Condition and sort arguments are raw SQL fragments appended as given, so any quoting
 * or placeholders must already be in them.
 */
package com.bralator.modules.db.supper.generate;

import android.content.ContentValues;

import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.SQLiteEntity;
import com.bralator.modules.db.supper.annotation.Column;
import com.bralator.modules.db.supper.annotation.ColumnMeta;
import com.bralator.modules.db.supper.annotation.TableMeta;
import com.bralator.utils.BeanUtil;
import com.bralator.utils.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityGenerateHandler<T extends SQLiteEntity> implements GenerateHandler<T> {

	private static final RuntimeLogger logger = RuntimeLogger.getLog(EntityGenerateHandler.class);

	/**
	 * Keyed by Java property name and valued by column description; insertion order fixes the
	 * column order everywhere.
	 */
	private final Map<String, Column> entityFields;
	private String tableName;

	public EntityGenerateHandler(Class<T> klass) {
		entityFields = new LinkedHashMap<>();
		initEntityTable(klass);
		initEntityFieldMap(klass);
	}

	/**
	 * A missing annotation and an empty value both fall through to a name derived from the simple
	 * class name.
	 */
	private void initEntityTable(Class<T> klass) {
		if (klass.isAnnotationPresent(TableMeta.class)) {
			TableMeta table = klass.getAnnotation(TableMeta.class);
			tableName = table.value();
		}
		if (StringUtil.isEmpty(tableName)) {
			tableName = StringUtil.toUnderline(klass.getSimpleName());
		}
	}

	private void initEntityFieldMap(Class<T> klass) {
		// The three fixed columns go in first so they lead every column list; an annotated field
		// with the same name replaces the value but keeps the early slot.
		entityFields.put("id", new Column("id", ColumnMeta.Type.INTEGER, 0, false, true, true));
		entityFields.put("createTime", new Column("create_time", ColumnMeta.Type.TEXT, 20, true, false, false));
		entityFields.put("updateTime", new Column("update_time", ColumnMeta.Type.TEXT, 20, true, false, false));
		Field[] fields = BeanUtil.getFields(klass);
		if (fields.length != 0) {
			for (Field field : fields) {
				ColumnMeta column = field.getAnnotation(ColumnMeta.class);
				if (column != null) {
					// Fields without ColumnMeta are ignored, so they are never created, selected
					// or written.
					entityFields.put(field.getName(), new Column(field.getName(), column));
				}
			}
		}
	}

	private String getColumnDDL() {
		StringBuilder build = new StringBuilder();
		Collection<Column> columns = entityFields.values();
		// Each column renders as name and type, then (length) only when length is above zero, then
		// the PRIMARY KEY, AUTOINCREMENT and NOT NULL flags, and a trailing comma.
		for (Column column : columns) {
			build.append(column.getValue()).append(" ").append(column.getType());
			if (column.getLength() > 0) {
				build.append("(").append(column.getLength()).append(")");
			}
			if (column.isPrimary()) {
				build.append(" PRIMARY KEY");
			}
			if (column.isIncrement()) {
				build.append(" AUTOINCREMENT");
			}
			if (!column.isNull()) {
				build.append(" NOT NULL");
			}
			build.append(",");
		}
		// Drops the last comma; the map always holds the three fixed columns, so there is one to
		// remove.
		build.delete(build.length() - 1, build.length());
		return build.toString();
	}

	private String getColumn(String... columns) {
		StringBuilder build = new StringBuilder();
		List<String> columnSet = new ArrayList<>();
		// Null or no arguments select every mapped property.
		if (columns == null || columns.length == 0) {
			columnSet.addAll(entityFields.keySet());
		} else {
			columnSet = Arrays.asList(columns);
		}
		for (String column : columnSet) {
			// Arguments are property names, not column names; unknown ones are skipped silently,
			// and if none match the result is an empty string.
			Column col = entityFields.get(column);
			if (col != null) {
				build.append(col.getValue()).append(",");
			}
		}
		if (build.length() > 0) {
			build.delete(build.length() - 1, build.length());
		}
		return build.toString();
	}

	public String getTableName() {
		return tableName;
	}

	public String createTable() {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append(tableName).append(" (");
		sql.append(getColumnDDL());
		sql.append(")");
		return sql.toString();
	}

	public String dropTable() {
		return "DROP TABLE " + tableName;
	}

	public String selectSql(String condition, String sort) {

		StringBuilder sql = new StringBuilder("");
		sql.append("SELECT ").append(getColumn()).append(" FROM ").append(tableName);
		sql.append(where(condition));
		sql.append(order(sort));
		return sql.toString();
	}

	public String selectCustomSql(String[] columns, String condition, String sort) {

		StringBuilder sql = new StringBuilder("");
		sql.append("SELECT ").append(getColumn(columns)).append(" FROM ").append(tableName);
		sql.append(where(condition));
		sql.append(order(sort));
		return sql.toString();
	}

	@Override
	public String selectSqlForCount(String condition) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(1) FROM ").append(tableName);
		sql.append(where(condition));
		return sql.toString();
	}

	/**
	 * pageNumber counts from 1; limit turns it into an offset.
	 */
	public String selectSqlForPager(int pageNumber, int pageSize, String condition, String sort) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(getColumn()).append(" FROM ").append(tableName);
		sql.append(where(condition));
		sql.append(order(sort));
		sql.append(limit(pageNumber, pageSize));
		return sql.toString();
	}

	private String where(String condition) {
		return StringUtil.isNotEmpty(condition) ? " WHERE " + condition : "";
	}

	private String order(String sort) {
		return StringUtil.isNotEmpty(sort) ? " ORDER BY " + sort : "";
	}

	private String limit(int pageNumber, int pageSize) {
		// The offset skips the earlier pages: page 3 of size 10 gives (3 - 1) * 10 = 20 and
		// renders as " LIMIT 20, 10", SQLite's offset-then-count form.
		int ps = (pageNumber - 1) *pageSize;
		StringBuilder sql = new StringBuilder();
		sql.append(" LIMIT ").append(ps).append(", ").append(pageSize);
		return sql.toString();
	}

	public String insertSql(Collection<String> fieldNames) {
		return null;
	}

	public String deleteSql(String condition) {
		return null;
	}

	public String updateSql(Map<String, Object> fieldMap, String condition) {
		return null;
	}

	/**
	 * Reads each mapped property by its Java name and stores it as a string under its column name.
	 * Null properties are left out, so this map gives their columns no value. Because the field
	 * map always has entries, the result is never null.
	 */
	public ContentValues getContentValues(T t) {
		ContentValues cv = null;
		if (entityFields != null && !entityFields.isEmpty()) {
			cv = new ContentValues();
			Set<Map.Entry<String, Column>> columns = entityFields.entrySet();
			for (Map.Entry<String, Column> me : columns) {
				Column column = me.getValue();
				String name = column.getValue();
				Object val = BeanUtil.getProperty(t, me.getKey());
				if (val != null) {
					cv.put(name, String.valueOf(val));
				}
			}
		}
		return cv;
	}
}
