/*
 * Upgrade hook that DbOpenHelper.onUpgrade calls with the old and new versions.
 */
package com.garnovik.app.Dal;

import android.database.sqlite.SQLiteDatabase;

public interface IDbManage {
    void update(SQLiteDatabase db, int oldVersion, int newVersion);
}
