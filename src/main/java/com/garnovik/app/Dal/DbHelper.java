/*
 * Gives the app one shared SQLite access point through static state: constructing a DbHelper
 * builds the DbOpenHelper that getDb uses, and every other static method goes through getDb, so a
 * constructor call must come before any of them. Reads open the readable database and copy each
 * cursor row into a map from column name to string value; writes open the writable database and
 * hand the work to a new Query. close releases the open helper and clears the instance marker.
 */
package com.garnovik.app.Dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbHelper {
    public static final String TAG = "TestDb";
    public static List<IDBModel> list = null;
    /**
     * Shared by every static method and replaced each time the constructor runs, so the last
     * DbHelper created decides which database version and create scripts are in use.
     */
    private static DbOpenHelper mOpenHelper = null;
    private static DbHelper instance = null;

    /**
     * 创建数据库
     */
    public DbHelper(Context context, IDbManage iDbManage, List<String> lstCreateTableSql, int dbVersion) {
        mOpenHelper = new DbOpenHelper(context, iDbManage, lstCreateTableSql, dbVersion);
        instance = this;
    }

    /**
     * 获取数据库
     *
     * @param writeable 是否可写
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getDb(boolean writeable) {
        if (writeable) {
            return mOpenHelper.getWritableDatabase();
        } else {
            return mOpenHelper.getReadableDatabase();
        }
    }

    /**
     * 关闭数据库链接
     */
    public void close() {
        // The instance check turns a second close into a no-op until another DbHelper is
        // constructed.
        if (instance != null) {
            mOpenHelper.close();
            instance = null;
        }

    }

    /**
     * select db
     *
     * @param tableName table name
     * @return List<HashMap   <   String       ,       String>>
     */
    public static List<HashMap<String, String>> selectTable(String tableName, String where) {
        Query query = new Query(DbHelper.getDb(false));
        List<HashMap<String, String>> lstData = new ArrayList<HashMap<String, String>>();

        Cursor cursor = query.select(tableName, where);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<String, String>();
            // Every column is read with getString, so numbers come back as text and SQL NULL as
            // null; if two columns share a name, as in a join, the later one overwrites the
            // earlier in the map.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            lstData.add(row);
        }
        cursor.close();
        return lstData;
    }

    /**
     * select sql
     *
     * @param sql sql
     * @return List<HashMap   <   String       ,       String>>
     */
    public static List<HashMap<String, String>> select(String sql) {
        List<HashMap<String, String>> lstData = new ArrayList<HashMap<String, String>>();
        // The SQL runs exactly as given with no bound arguments, so any values must already be
        // written into the string.
        Cursor cursor = DbHelper.getDb(false).rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            lstData.add(row);
        }
        cursor.close();
        return lstData;
    }

    /**
     * delete
     *
     * @param tableName table name
     * @param where     condtion
     * @return num of row
     */
    public static int delete(String tableName, String where) {
        // Each write call opens the writable database and builds a new Query around it; no Query
        // is kept between calls.
        Query query = new Query(DbHelper.getDb(true));
        return query.delete(tableName, where);
    }

    /**
     * insert
     *
     * @param tableName     table name
     * @param contentValues ContentValues
     * @return Long
     */
    public static Long insert(String tableName, ContentValues contentValues) {
        Query query = new Query(DbHelper.getDb(true));
        return query.insert(tableName, contentValues);
    }

    public static int update(String tableName, ContentValues contentValues, String where) {
        Query query = new Query(DbHelper.getDb(true));
        return query.update(tableName, contentValues, where);
    }
}
