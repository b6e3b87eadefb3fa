/*
 * Wraps one SQLiteDatabase with direct table helpers and a stateful builder whose setters store
 * table, filter, order and values in fields that select(), delete() or insert() later read. The
 * fields are never cleared, so a chain that skips where() or orderBy() reuses the value left by
 * the previous chain on the same instance.
 */
package com.garnovik.app.Dal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 单表查询封装。where 为空串时作用于全部行。
 * 链式用法：from(t).where(w).orderBy(o).select()、from(t).where(w).delete()、into(t).values(v).insert()。
 */
public class Query {

    private final SQLiteDatabase mDb;
    private String mTable;
    private String mWhere;
    private String mOrderBy;
    private ContentValues mValues;

    public Query(SQLiteDatabase db) {
        mDb = db;
    }

    public Cursor select(String table) {
        return select(table, null);
    }

    public Cursor select(String table, String where) {
        // A null filter selects every row and all columns.
        return mDb.query(table, null, where, null, null, null, null);
    }

    public Cursor select(String table, String selection, String[] selectionArgs, String orderBy) {
        return mDb.query(table, null, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public Long insert(String table, ContentValues values) {
        return mDb.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String where) {
        return mDb.update(table, values, where, null);
    }

    public int delete(String table, String where) {
        return mDb.delete(table, where, null);
    }

    /**
     * 清空表
     */
    public void DelTabInfo(String table) {
        // A null filter deletes every row but keeps the table.
        delete(table, null);
    }

    public Query from(String table) {
        mTable = table;
        return this;
    }

    public Query into(String table) {
        // Alias of from(), so that insert chains read naturally.
        return from(table);
    }

    public Query where(String where) {
        mWhere = where;
        return this;
    }

    public Query orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public Query values(ContentValues values) {
        mValues = values;
        return this;
    }

    public Cursor select() {
        return mDb.query(mTable, null, mWhere, null, null, null, mOrderBy);
    }

    public int delete() {
        return delete(mTable, mWhere);
    }

    public Long insert() {
        return insert(mTable, mValues);
    }
}
