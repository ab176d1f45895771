/*
 * Contract that gives, for one SQLiteEntity type, its table name, its CREATE TABLE text, SQL
 * strings for select, count, paged, insert, delete and update, and the ContentValues used to write
 * an entity. The type parameter binds getContentValues to the entity class the handler serves.
 */
package com.bralator.modules.db.supper.generate;

import android.content.ContentValues;

import com.bralator.modules.db.SQLiteEntity;

import java.util.Collection;
import java.util.Map;

public interface GenerateHandler<T extends SQLiteEntity> {

	/**
	 * 获取表名
	 * */
	public String getTableName();

	/**
	 * 获取table create ddl
	 * */
	public String createTable();

	/**
	 * 获取查询sql
	 * */
	public String selectSql(String condition, String sort);

	/**
	 * 获取自定义查询sql
	 * */
	public String selectCustomSql(String[] columns, String condition, String sort);

	/**
	 * 根据条件查询总条数sql
	 */
	public String selectSqlForCount(String condition);

	/**
	 * 获取分页查询sql
	 */
	public String selectSqlForPager(int pageNumber, int pageSize, String condition, String sort);

	/**
	 * 获取插入sql
	 *
	 * */
	public String insertSql(Collection<String> fieldNames);

	/**
	 * 获取删除sql
	 * */
	public String deleteSql(String condition);

	/**
	 * 获取更新sql
	 * */
	public String updateSql(Map<String, Object> fieldMap, String condition);

	/**
	 * 获取Android的ContentValues对象，类似java的Map
	 */
	public ContentValues getContentValues(T t);
}
