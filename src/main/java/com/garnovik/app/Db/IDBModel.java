package com.garnovik.app.Db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Same methods as com.garnovik.app.Dal.IDBModel but a separate type, so implementing one does not
 * satisfy the other.
 */
public interface IDBModel {

    void onCreate(SQLiteDatabase db);

    void update(SQLiteDatabase db, int oldVersion, int newVersion);
}
