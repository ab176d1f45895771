/*
 * Subclasses supply a table name and its CREATE statement, then run queries through the two
 * execute methods. Each execute first calls open, which shares one static SQLiteOpenHelper and
 * makes sure this subclass's table exists. Runtime failures from open, the query or the callback
 * leave as SQLException.
 */
package com.bralator.modules.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralator.exception.SQLException;
import com.bralator.modules.db.supper.DefaultCursorFactory;
import com.bralator.modules.db.supper.callback.ConnectionCallback;
import com.bralator.modules.db.supper.callback.CursorCallback;

/**
 * 数据访问基类：所有实体共用一个数据库文件，每张表在第一次访问时按 getCreateSQL() 创建。
 * 构造时只保存 Context，数据库在第一次执行时才打开，所以可在 Activity 的字段初始化中创建。
 */
public abstract class DataAccessor {

    private static final String DB_NAME = "lvgg.db";
    private static final int DB_VERSION = 1;

    /**
     * Shared by all accessors. The cursor factory used is the one from the accessor that built the
     * helper.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private final Context context;
    private final DefaultCursorFactory cursorFactory;

    public DataAccessor(Context context, DefaultCursorFactory cursorFactory) {
        this.context = context;
        this.cursorFactory = cursorFactory;
    }

    protected abstract String getTableName();

    protected abstract String getCreateSQL();

    /**
     * Runs a raw query with bound params and hands the cursor to the callback, whose return value
     * is the result.
     */
    protected <R> R execute(String sql, String[] params, CursorCallback<R> callback) throws SQLException {
        Cursor cursor = null;
        try {
            cursor = open().rawQuery(sql, params);
            // The callback must take what it needs before returning, because the finally block
            // closes the cursor, also when doInCursor throws.
            return callback.doInCursor(cursor);
        } catch (RuntimeException e) {
            throw new SQLException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Gives the callback the open writable database. The database is not closed here, since the
     * helper keeps and reuses it.
     */
    protected <R> R execute(ConnectionCallback<R> callback) throws SQLException {
        try {
            return callback.doInConnection(open());
        } catch (RuntimeException e) {
            throw new SQLException(e);
        }
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db;
        // The lock covers helper creation and getWritableDatabase, so concurrent first calls build
        // one helper instead of two.
        synchronized (DataAccessor.class) {
            // Using the application Context keeps an Activity passed to the constructor from being
            // held by the static helper.
            Context appContext = context.getApplicationContext();
            if (helper == null || helperContext != appContext) {
                helperContext = appContext;
                // onCreate and onUpgrade are empty because tables come from the sqlite_master
                // check below. Raising DB_VERSION would only run the empty onUpgrade and leave
                // existing tables unchanged.
                helper = new SQLiteOpenHelper(appContext, DB_NAME, cursorFactory, DB_VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            db = helper.getWritableDatabase();
        }
        // Runs on every open. getCreateSQL executes only when sqlite_master lists no table named
        // getTableName(): the first access finds a count of 0 and creates the table, and later
        // ones find 1 and skip.
        Cursor cursor = db.rawQuery("SELECT COUNT(1) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{getTableName()});
        try {
            if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
                db.execSQL(getCreateSQL());
            }
        } finally {
            cursor.close();
        }
        return db;
    }
}
