/*
 * Wraps SQLiteClass with insert, update, delete, upsert and raw-query helpers over one database
 * file. Each write helper opens a writable handle, runs one statement and closes it; if the
 * statement throws, it logs and swallows the exception and returns 0. QueryData instead leaves its
 * handle open in the db field so the returned cursor stays usable. CloseConnection closes whatever
 * handle that field last held.
 */
package com.garnovik.app.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SQLiteFunction {
    private SQLiteClass mSQLiteClass = null;
    private Context mcontext = null;
    public String Table_SysSetInfo = null;
    private SQLiteDatabase db;

    private final boolean IsEnableLog = true;
    private final String Tag = "SQLiteFunction";

    public SQLiteFunction(Context context) {
        mcontext = context;
        mSQLiteClass = new SQLiteClass(mcontext);
        this.Table_SysSetInfo = mSQLiteClass.Table_MobileApp;
    }

    public SQLiteFunction(Context context, int mversion) {
        mcontext = context;
        mSQLiteClass = new SQLiteClass(mcontext, mversion);
        this.Table_SysSetInfo = mSQLiteClass.Table_MobileApp;
    }

    public SQLiteFunction(Context context, String databasename, int mversion) {
        mcontext = context;
        mSQLiteClass = new SQLiteClass(mcontext, databasename, mversion);
        this.Table_SysSetInfo = mSQLiteClass.Table_MobileApp;
    }

    /**
     * Upsert by key: the key column is selected with the key value bound as an argument. If a row
     * matches, every row with that key gets the given values. Otherwise the key is put into
     * values, so the caller's ContentValues gains that column, and a new row is inserted. For
     * example, key column k with value "a" and no matching row inserts values plus k="a".
     */
    public void SaveData(String mTableName, String mPrimaryKey, String mPrimaryKeyStr, ContentValues values) {
        String sql = "SELECT " + mPrimaryKey + " FROM " + mTableName + " Where "
                + mPrimaryKey + "=?";
        Cursor cursor = this.QueryData(sql, new String[] { mPrimaryKeyStr });
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                UpdateData(mTableName, values, mPrimaryKey + "=?", new String[] {mPrimaryKeyStr });
            }
        } else {
            values.put(mPrimaryKey, mPrimaryKeyStr);
            InsertData(mTableName, values);
        }
        cursor.close();
    }

    public int UpdateData(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int iResult = 0;
        try {
            SQLiteDatabase db = mSQLiteClass.getWritableDatabase();
            iResult = db.update(table, values, whereClause, whereArgs);
            db.close();
        } catch (Exception ex) {
            if (IsEnableLog)
                Log.i(Tag, ex.getMessage());
        }
        return iResult;
    }

    public long InsertData(String table, ContentValues values) {
        long iResult = 0;
        try {
            db = mSQLiteClass.getWritableDatabase();
            iResult = db.insert(table, null, values);
            db.close();
        } catch (Exception ex) {
            if (IsEnableLog)
                Log.i(Tag, ex.getMessage());
        }
        return iResult;
    }

    public int DeleteData(String table, String whereClause, String[] whereArgs) {
        int iResult = 0;
        try {
            db = mSQLiteClass.getWritableDatabase();
            iResult = db.delete(table, whereClause, whereArgs);
            db.close();
        } catch (Exception ex) {
            if (IsEnableLog)
                Log.i(Tag, ex.getMessage());
        }
        return iResult;
    }

    /**
     * Deletes every row, then resets the table's counter in sqlite_sequence so AUTOINCREMENT ids
     * restart. If either statement throws, the exception is logged, and rows removed by the first
     * statement stay removed.
     */
    public void DeleteTable(String table) {
        try {
            db = mSQLiteClass.getWritableDatabase();
            db.execSQL("delete from " + table);
            db.execSQL("update sqlite_sequence SET seq = 0 where name = ?",
                    new Object[] { table });
        } catch (Exception ex) {
            if (IsEnableLog)
                Log.i(Tag, ex.getMessage());
        }
    }

    /**
     * Re-runs the schema statements on the open database; because each uses IF NOT EXISTS, only
     * missing tables are created.
     */
    public void CreateTable() {
        db = mSQLiteClass.getWritableDatabase();
        mSQLiteClass.onCreate(db);
    }

    /**
     * selection is a whole SQL statement whose ? placeholders are filled from selectionArgs; the
     * caller must close the returned cursor, as SaveData does.
     */
    public Cursor QueryData(String selection, String[] selectionArgs) {
        db = mSQLiteClass.getReadableDatabase();
        return db.rawQuery(selection,selectionArgs);
    }

    /**
     * Closes only the handle last stored in db, and only while it is still open, so a second call
     * does nothing.
     */
    public void CloseConnection() {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception ex) {
            if (IsEnableLog)
                Log.i(Tag, ex.getMessage());
        }
    }
}
