/*
 * Gives typed access to one SQLite table for an entity class T. A GenerateHandler supplies the
 * table name, the CREATE statement, the SELECT, count and page SQL, and the ContentValues built
 * from an entity. A RowMapperHandler turns a cursor row into a T. Each query builds its SQL text
 * and passes it, with its bind parameters and a CursorCallback that reads either the first row or
 * every row, to the inherited execute. Writes instead pass a ConnectionCallback that calls
 * SQLiteDatabase insert, update or delete. The entity overloads turn the object into ContentValues
 * or a "pk = ?" clause and then call the ContentValues or condition forms.
 */
package com.bralator.modules.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.supper.DefaultCursorFactory;
import com.bralator.modules.db.supper.callback.ConnectionCallback;
import com.bralator.modules.db.supper.callback.CursorCallback;
import com.bralator.modules.db.supper.generate.EntityGenerateHandler;
import com.bralator.modules.db.supper.generate.GenerateHandler;
import com.bralator.modules.db.supper.mapper.BeanMapperHandler;
import com.bralator.modules.db.supper.mapper.RowMapperHandler;
import com.bralator.modules.db.supper.mapper.SingleMapperHandler;
import com.bralator.utils.BeanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository
 *
 */
public final class EntityTemplate<T extends SQLiteEntity> extends DataAccessor {

    /**
     * Used only to log an IllegalArgumentException when an entity argument is null; the method
     * goes on running after that.
     */
    private static final RuntimeLogger logger = RuntimeLogger.getLog(EntityTemplate.class);

    /**
     * Every table name and SQL string comes from here, including the ones the base class gets
     * through getTableName and getCreateSQL.
     */
    private final GenerateHandler<T> generateHandler;
    /**
     * Shared by every query that returns T, including the column-subset queries, which still map
     * rows with this full-entity mapper.
     */
    private final RowMapperHandler<T> rowMapper;

    /**
     * Used only by getInstance. Like the public constructor, it gives the base class a new
     * DefaultCursorFactory.
     */
    private EntityTemplate(Context context, GenerateHandler<T> handler, RowMapperHandler<T> mapper) {
        super(context, new DefaultCursorFactory());
        this.generateHandler = handler;
        this.rowMapper = mapper;
    }

    public EntityTemplate(Context context, Class<T> clazz) {
        super(context, new DefaultCursorFactory());
        // Builds the same handler pair that getInstance passes to the private constructor.
        this.generateHandler = new EntityGenerateHandler<>(clazz);
        this.rowMapper = new BeanMapperHandler<>(clazz);
    }

    public static <E extends SQLiteEntity> EntityTemplate<E> getInstance(Context context, Class<E> clazz) {
        // A null class yields null instead of an exception, so callers of getInstance must check
        // the result.
        return clazz == null ? null : new EntityTemplate<>(context, new EntityGenerateHandler<>(clazz), new BeanMapperHandler<>(clazz));
    }

    /**
     * 获取表名
     *
     * @return 表名
     */
    @Override
    protected String getTableName() {
        return generateHandler.getTableName();
    }

    /**
     * 获取创建表语句
     *
     * @return 创建表语句
     */
    @Override
    protected String getCreateSQL() {
        // The base class gets its DDL from the same handler that names the table, so the created
        // table and the queried table match.
        return generateHandler.createTable();
    }

    /**
     * 全清 数据表
     *
     * @return 影响的行数
     */
    public int truncate() throws SQLException {
        // SQLiteDatabase.delete with a null where clause removes every row and returns the count.
        // This empties the table through DELETE, not a TRUNCATE statement.
        return delete(null);
    }

    /**
     * 根据条件selectWithCondition 数据表单数据
     *
     * @param condition 条件
     * @return 实体对象
     */
    public T select(String condition, String... params) throws SQLException {
        // Passes an empty sort string. The params must match the '?' placeholders in condition, in
        // order.
        String sql = generateHandler.selectSql(condition, "");
        return execute(sql, params, new CursorCallback<T>() {
            @Override
            public T doInCursor(Cursor cursor) throws SQLException {
                // moveToNext moves from before the first row to the first row. Only that row is
                // mapped, and null is returned when nothing matches.
                return cursor.moveToNext() ? rowMapper.rowMapper(cursor) : null;
            }
        });
    }

    /**
     * selectWithCondition 数据表集合数据
     *
     * @return List 集合
     */
    public List<T> selectList() throws SQLException {
        // Forwards an empty condition, an empty sort and no params.
        return selectListWithConditionAndSort("", "");
    }

    /**
     * selectWithCondition 数据表集合数据
     *
     * @return List 集合
     */
    public List<T> selectListWithCondition(String condition, String... params) throws SQLException {
        return selectListWithConditionAndSort(condition, "", params);
    }

    /**
     * selectWithCondition 数据表集合数据
     *
     * @return List 集合
     */
    public List<T> selectListWithSort(String sort) throws SQLException {
        return selectListWithConditionAndSort("", sort);
    }

    /**
     * 根据条件排序 selectWithCondition数据表集合数据
     *
     * @param condition 条件
     * @param sort      排序
     * @return List 集合
     */
    public List<T> selectListWithConditionAndSort(String condition, String sort, String... params) throws SQLException {
        // All list queries end here or in the paging or column-list forms. The handler joins
        // condition and sort into one statement.
        String sql = generateHandler.selectSql(condition, sort);
        return execute(sql, params, new CursorCallback<List<T>>() {
            @Override
            public List<T> doInCursor(Cursor cursor) throws SQLException {
                // A new list is made on each call, so an empty result gives an empty list, not
                // null.
                List<T> values = new ArrayList<>();
                while (cursor.moveToNext()) {
                    values.add(rowMapper.rowMapper(cursor));
                }
                return values;
            }
        });
    }

    /**
     * selectWithCondition 数据表总数
     *
     * @param condition 条件
     * @return 总数
     */
    public int selectCount(String condition, String... params) throws SQLException {
        String sql = generateHandler.selectSqlForCount(condition);
        // This local mapper reads the single count value from the row. It hides the field
        // rowMapper inside this method.
        final RowMapperHandler<Integer> rowMapper = new SingleMapperHandler<>();
        return execute(sql, params, new CursorCallback<Integer>() {
            @Override
            public Integer doInCursor(Cursor cursor) throws SQLException {
                return cursor.moveToNext() ? rowMapper.rowMapper(cursor) : null;
            }
        });
    }

    /**
     * 分页 selectWithCondition数据表集合数据
     *
     * @param pageNumber 页码
     * @param pageSize   每页数目
     * @param condition  条件
     * @param sort       排序
     * @return 分页List
     */
    public List<T> selectListForPager(final int pageNumber,
                                      final int pageSize,
                                      String condition,
                                      String sort,
                                      String... params) throws SQLException {
        // Turning pageNumber and pageSize into the paged query is left to the handler. This method
        // only maps the rows it returns.
        String sql = generateHandler.selectSqlForPager(pageNumber, pageSize, condition, sort);
        return execute(sql, params, new CursorCallback<List<T>>() {
            @Override
            public List<T> doInCursor(Cursor cursor) throws SQLException {
                List<T> values = new ArrayList<>();
                while (cursor.moveToNext()) {
                    values.add(rowMapper.rowMapper(cursor));
                }
                return values;
            }
        });
    }


    /**
     * 根据条件 selectWithCondition指定字段
     *
     * @return 指定字段
     */
    public T selectColumn(final String[] columns, String condition, String... params) throws SQLException {
        // Only the given columns are selected, but the rows are mapped with the full-entity
        // rowMapper.
        String sql = generateHandler.selectCustomSql(columns, condition, "");
        return execute(sql, params, new CursorCallback<T>() {
            @Override
            public T doInCursor(Cursor cursor) throws SQLException {
                return cursor.moveToNext() ? rowMapper.rowMapper(cursor) : null;
            }
        });
    }

    /**
     * 根据条件 selectWithCondition指定字段 、排序 指定字段集合
     *
     * @return 指定字段集合
     */
    public List<T> selectColumnList(final String[] columns, String condition, String sort, String... params) throws SQLException {
        String sql = generateHandler.selectCustomSql(columns, condition, sort);
        return execute(sql, params, new CursorCallback<List<T>>() {
            @Override
            public List<T> doInCursor(Cursor cursor) throws SQLException {
                List<T> values = new ArrayList<>();
                while (cursor.moveToNext()) {
                    values.add(rowMapper.rowMapper(cursor));
                }
                return values;
            }
        });
    }

    /**
     * 插入数据
     *
     * @param values 数据名值
     */
    public long insert(final ContentValues values) throws SQLException {
        // A null or empty map returns 0 without touching the database. A real insert returns the
        // new row ID, or -1 on failure.
        if (values == null || values.size() == 0) {
            return 0;
        }
        return execute(new ConnectionCallback<Long>() {
            @Override
            public Long doInConnection(SQLiteDatabase sqlSession) throws SQLException {
                // The null nullColumnHack means SQLite would reject an empty row, which is why the
                // empty check above comes first.
                long result = sqlSession.insert(generateHandler.getTableName(), null, values);
                return result;
            }
        });
    }

    /**
     * 更新数据表
     *
     * @param values    数据名值
     * @param condition 更新条件
     * @return 影响行数
     */
    public int update(final ContentValues values, final String condition, final String... params) throws SQLException {
        // Same short-circuit as insert: no values means 0 rows affected and no database call.
        if (values == null || values.size() == 0) {
            return 0;
        }
        return execute(new ConnectionCallback<Integer>() {
            @Override
            public Integer doInConnection(SQLiteDatabase sqlSession) throws SQLException {
                // A null condition updates every row. Params bind the placeholders in condition.
                int count = sqlSession.update(generateHandler.getTableName(), values, condition, params);
                return count;
            }
        });
    }


    /**
     * 删除数据
     *
     * @param condition 条件
     * @return 删除条数
     */
    public int delete(final String condition, final String... params) throws SQLException {
        return execute(new ConnectionCallback<Integer>() {
            @Override
            public Integer doInConnection(SQLiteDatabase sqlSession) throws SQLException {
                // A null condition deletes every row, which truncate relies on.
                int count = sqlSession.delete(generateHandler.getTableName(), condition, params);
                return count;
            }
        });
    }

    /**
     * 更新数据表
     *
     * @param entity 更新实体
     * @param pkName 主键名
     * @return 影响行数
     */
    public int update(T entity, String pkName) throws SQLException {
        if (entity == null) {
            logger.e(new IllegalArgumentException());
        }
        // Reads the key property by name and casts it to String, so it can be bound as the single
        // argument of the "pkName = ?" clause built below.
        final String[] params = {(String) BeanUtil.getProperty(entity, pkName)};
        return update(generateHandler.getContentValues(entity), pkName + " = ?", params);
    }

    /**
     * 删除数据
     *
     * @param pkName 主键名
     * @return 删除条数
     */
    public int delete(T entity, String pkName) throws SQLException {
        if (entity == null) {
            logger.e(new IllegalArgumentException());
        }
        // Same key lookup as the entity update. Only rows whose key column equals this value are
        // deleted.
        final String[] params = {(String) BeanUtil.getProperty(entity, pkName)};
        return delete(pkName + " = ?", params);
    }

    public long insert(T entity) throws SQLException {
        if (entity == null) {
            logger.e(new IllegalArgumentException());
        }
        // If the handler builds no values from the entity, the ContentValues insert returns 0.
        return insert(generateHandler.getContentValues(entity));
    }


}
