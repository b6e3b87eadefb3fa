/*
 * Callback contract for a model that creates and upgrades its own tables.
 */
package com.garnovik.app.Dal;

import android.database.sqlite.SQLiteDatabase;

public interface IDBModel {

    void onCreate(SQLiteDatabase db);

    void update(SQLiteDatabase db, int oldVersion, int newVersion);
}
